// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.common.media.picker.PickImageHelper),
// which no registry serves: only its image-picking options.
package com.netease.nim.uikit.common.media.picker;

public class PickImageHelper {
    public static class PickImageOption {
        public boolean crop;
    }
}

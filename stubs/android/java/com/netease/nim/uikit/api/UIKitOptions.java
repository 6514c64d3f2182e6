// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.api.UIKitOptions), which no registry
// serves: the options handed to NimUIKit.init.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}

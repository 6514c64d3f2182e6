// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.common.ToastHelper), which no registry
// serves: shows a platform Toast.
package com.netease.nim.uikit.common;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

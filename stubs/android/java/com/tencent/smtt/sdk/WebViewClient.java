// Stand-in for Tencent X5 (com.tencent.smtt.sdk.WebViewClient), which no registry serves: page
// events of a WebView, handed on from the platform's android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}

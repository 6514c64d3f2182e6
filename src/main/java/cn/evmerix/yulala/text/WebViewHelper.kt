package cn.evmerix.yulala.text

import android.webkit.WebView

/**
 * The common set-up of a platform WebView page.
 */
class WebViewHelper {

    companion object {
        /**
         * Loads url with JavaScript on; json: data for the page ("" for none), not sent yet.
         */
        fun loadUrl(webView: WebView, url: String, json: String) {
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.loadUrl(url)
        }
    }
}

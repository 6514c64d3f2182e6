package cn.evmerix.yulala.text

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows an H5 page in a web view of the app's own screen.
 */
class WebViewHelper {
    companion object {
        /**
         * Loads url with scripts on; links open in the same view. json is the data a page may be
         * opened with (as WebActivity.start takes it); the pages loaded here take none.
         */
        fun loadUrl(webView: WebView, url: String, json: String) {
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = WebViewClient()
            webView.loadUrl(url)
        }
    }
}

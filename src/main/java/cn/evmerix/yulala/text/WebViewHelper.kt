/*
 * Static helper that switches on JavaScript and DOM storage before calling loadUrl, so the very
 * first page load already runs with both.
 */
package cn.evmerix.yulala.text

import android.webkit.WebView

/**
 * The common set-up of a platform WebView page.
 */
class WebViewHelper {

    companion object {
        /**
         * Loads url with JavaScript and DOM storage on, as WebActivity's pages. json: data for the
         * page, like WebActivity's "json" extra; its one caller has none ("") and no page reads it.
         */
        fun loadUrl(webView: WebView, url: String, json: String) {
            // These settings stay on the WebView for its later loads as well.
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.loadUrl(url)
        }
    }
}

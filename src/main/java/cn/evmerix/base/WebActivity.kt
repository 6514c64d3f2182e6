/*
 * Shows one web page: open() starts this activity with the address in the "url" extra, and
 * onCreate reads that extra back and loads it into the layout's WebView.
 */
package cn.evmerix.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import cn.app.res.R
import cn.evmerix.base.base.BaseActivity

/**
 * Shows a web page (extra "url") in a platform WebView.
 */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_web)
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url"))
    }

    companion object {
        @JvmStatic
        fun open(context: Context?, url: String) {
            // With a null context nothing is started and no error is raised.
            context?.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
        }
    }
}

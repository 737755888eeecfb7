package com.gartalor.base.ui.activities

import android.os.Bundle
import android.webkit.WebView
import base.BaseActivity

/** A web page inside the app: the URL of the "link" extra. */
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        setContentView(web)
        // Without a "link" extra nothing is loaded and the page stays blank.
        intent.getStringExtra("link")?.let(web::loadUrl)
    }
}

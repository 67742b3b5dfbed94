package com.valrelia.activities

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.common.ESP_LIB_SharedPreference

/**
 * Stand-in for the Idenedi sign-in page (an outside sign-in service): shows the page at the
 * "url" extra in a WebView. With "isIdenedi", when the page sends the browser back to the
 * redirect address with a "code", the code is saved (ESP_LIB_SharedPreference.saveIdenediCode)
 * and the screen closes; the login screen then exchanges the code for a token on resume.
 */
class ESP_LIB_WebViewScreenActivity : ESP_LIB_BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("heading")
        val isIdenedi = intent.getBooleanExtra("isIdenedi", false)
        val url = intent.getStringExtra("url") ?: ""
        val redirect = Uri.parse(url).getQueryParameter("redirect_uri")

        val webView = WebView(this)
        setContentView(webView)
        setUpWebView(webView, isIdenedi, redirect)
        webView.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView(webView: WebView, isIdenedi: Boolean, redirect: String?) {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return isIdenedi && handleRedirect(url, redirect)
            }
        }
    }

    /**
     * True when [url] is the redirect back from the sign-in page; its code is then kept.
     */
    fun handleRedirect(url: String, redirect: String?): Boolean {
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code")
        val isRedirect = (redirect != null && url.startsWith(redirect)) || code != null
        if (!isRedirect) return false
        if (!code.isNullOrEmpty()) {
            ESP_LIB_SharedPreference(this).saveIdenediCode(code)
        }
        finish()
        return true
    }
}

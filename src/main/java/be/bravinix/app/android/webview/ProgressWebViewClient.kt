/*
 * Shows the given progress view as soon as the client is created and hides it when a page finishes
 * loading, while every URL load stays inside the WebView.
 */
package be.bravinix.app.android.webview

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class ProgressWebViewClient(
    private val progressIndicator: View
) : WebViewClient() {

    init {
        progressIndicator.visibility = View.VISIBLE
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressIndicator.visibility = View.GONE
    }
}

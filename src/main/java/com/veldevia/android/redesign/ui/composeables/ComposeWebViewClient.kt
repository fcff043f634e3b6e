/*
 * Connects WebView page events to the WebViewState shared with ComposeWebView. Page start and
 * finish toggle isLoading, and finish also asks the page for its height when a fixed height is
 * used. Link taps are reported to the state first, then handled in order: pricing links, phone
 * links, mailto links by the configured style, the state's own override handler, and finally the
 * default WebViewClient decision.
 */
package com.veldevia.android.redesign.ui.composeables

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.unit.Dp
import unnamed.WebViewSettings
import unnamed.WebViewState

class ComposeWebViewClient(
    private val state: WebViewState,
    private val height: Dp?,
    private val activity: Activity,
    private val webViewParams: WebViewSettings,
    private val composeActivityState: UiStateManager,
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        state.isLoading.value = false
        state.onPageLoaded()
        // Calls the resize bridge, which ComposeWebView registers only when height is set, passing
        // the body's scroll height.
        if (height != null) view?.loadUrl("javascript:AndroidGetHeightFunction.resize(document.body.scrollHeight)")
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        state.isLoading.value = true
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url?.toString()
        if (url != null) {
            // Every non-null url is reported before any handling. For a pricing link, the current
            // page url with "&full=true" appended is reported instead, and the link itself is then
            // consumed.
            state.onUrlClicked(
                if (url.startsWith("pricing://full=true") && view?.url != null)
                    "${view.url}&full=true" else url
            )
        }
        if (url?.startsWith("pricing://full=true") == true) return true
        if (url?.startsWith("tel:") == true) { //if the url looks like a phone number...
            // Failure to open the dialer is ignored, and the link is consumed either way, so the
            // WebView does not load a tel: url.
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            } catch (ignored: Exception) {
            }
            return true
        }
        if (webViewParams.mailLinkStyle.isNotNone && url?.startsWith("mailto:") == true) {
            // Custom builds the intent through handleCustomMailToLink, and Default hands the whole
            // mailto url to ACTION_SENDTO while ignoring failures. Every branch consumes the link.
            when (webViewParams.mailLinkStyle) {
                SearchBarStyle.Custom -> {
                    handleCustomMailToLink(activity, composeActivityState, url)
                    return true
                }

                SearchBarStyle.Default -> {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                    } catch (ignored: Exception) {
                    }
                    return true
                }

                SearchBarStyle.None -> return true
            }
        }
        // An empty string is passed when the state has no url, and a true result stops the WebView
        // from loading the request.
        if (state.urlOverrideHandler(
                view,
                request,
                state.url.value ?: ""
            )
        ) return true
        return super.shouldOverrideUrlLoading(view, request)
    }
}

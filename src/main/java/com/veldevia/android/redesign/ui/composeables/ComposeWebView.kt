/*
 * Hosts a WebView inside Compose, driven by a shared WebViewState. The state's url and webView
 * trigger page loads, the WebViewSettings are reapplied to the view on each update pass, and
 * ComposeWebViewClient reports loading and navigation back into the same state. When a height is
 * given, the view starts at that height and is then resized to the content height the page reports
 * over a JavaScript bridge, capped at 2500 dp. The app bar's back action tries the WebView history
 * first, and an optional CTA button is drawn below the page.
 */
package com.veldevia.android.redesign.ui.composeables

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.ComposeWebviewLayoutBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import unnamed.ActivityEffect
import unnamed.AppInitializer
import unnamed.AppTheme
import unnamed.Logger
import unnamed.WebViewSettings
import unnamed.WebViewState

@Composable
fun ComposeWebView(
    state: WebViewState,
    webViewParams: WebViewSettings,
    composeActivityState: UiStateManager,
    height: Dp? = null,
    webViewJsBridge: Any? = null,
) {
    // The context must be an Activity, since it is used to start intents and to read the auth
    // token; any other context type fails this cast.
    val activity = LocalContext.current as Activity
    // Holds the view height in dp. It starts at the given height, or 0 dp when none is given, in
    // which case it is never read, and resize overwrites it.
    val dynamicHeight = remember { mutableStateOf(height ?: 0.dp) }
    val modifier =
        if (height != null) Modifier.fillMaxWidth().height(dynamicHeight.value) else Modifier.fillMaxSize()
    // Called from the page's JavaScript with its scroll height to size the view
    val jsBridge = remember {
        object {
            @JavascriptInterface
            fun resize(heightStr: String) {
                // Non-numeric input becomes 0 dp and the number is taken directly as dp, so "3000"
                // is clamped to 2500 dp below and "abc" collapses the view to 0 dp.
                var finalHeight = (heightStr.toIntOrNull() ?: 0).dp
                val MAX_HEIGHT = 2500.dp
                if (finalHeight > MAX_HEIGHT) finalHeight = MAX_HEIGHT
                Logger.debug("finalHeight $finalHeight")
                // Writing the state recomposes the caller, so the fixed-height modifier picks up
                // the new value.
                dynamicHeight.value = finalHeight
            }
        }
    }
    // The bridge passed on first composition is kept for the lifetime of this composable
    val rememberedJsBridge = remember { webViewJsBridge }
    // Keyed on Unit, so the back handler is installed once. It goes back in the WebView history
    // only when both the view and the state report history; otherwise the state handles back.
    LaunchedEffect(Unit) {
        composeActivityState.appBarState.value.onBackAction.value = {
            if (state.webView?.canGoBack() == true && state.canGoBack.value)
                state.webView?.goBack()
            else state.onBackPressed()
        }
    }
    val url = state.url.value
    val stateWebView = state.webView
    // Reruns whenever the requested url or the attached WebView changes. The values are read again
    // inside, and the load is skipped when the view already shows that url, so restarting the
    // effect does not reload the same page.
    LaunchedEffect(url, stateWebView) {
        val currentWebView = state.webView
        val currentUrl = state.url.value
        if (currentWebView != null && currentUrl != null && currentWebView.url != currentUrl) {
            loadUrl(activity, currentWebView, currentUrl, webViewParams.isAuthorizationNeeded)
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the page whatever space the CTA box below leaves in the column.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
            // The update block runs on first inflation and again when state it reads changes, so
            // every setting is reapplied and onWebViewCreated can see the same view more than
            // once. The resize bridge is registered as AndroidGetHeightFunction only for a fixed
            // height, matching the script ComposeWebViewClient runs after each page load. Objects
            // added this way become visible to page JavaScript from the next page load.
            AndroidViewBinding(
                factory = ComposeWebviewLayoutBinding::inflate,
                modifier = Modifier.fillMaxSize().mpReplaySensitive(true),
                update = {
                    webView.settings.userAgentString = "Android mobile"
                    webView.settings.setSupportZoom(webViewParams.supportZoom)
                    webView.settings.builtInZoomControls = webViewParams.builtInZoomControls
                    webViewParams.displayZoomControls?.let {
                        // Like the other nullable settings, this is written only when set, so the
                        // WebView keeps its own default otherwise.
                        webView.settings.displayZoomControls = it
                    }
                    webView.settings.javaScriptEnabled = webViewParams.javaScriptEnabled
                    webViewParams.domStorageEnabled?.let {
                        webView.settings.domStorageEnabled = it
                    }
                    webView.settings.allowFileAccess = webViewParams.allowFileAccess
                    webViewParams.nestedScrollingEnabled?.let { webView.isNestedScrollingEnabled = it }
                    webViewParams.backgroundColor?.let { webView.setBackgroundColor(it) }
                    webViewParams.overScrollMode?.let {
                        webView.overScrollMode = it
                    }
                    webViewParams.layerType?.let {
                        webView.setLayerType(it, null)
                    }
                    webViewParams.cacheMode?.let { webView.settings.cacheMode = it }
                    if (webViewParams.showProgress) {
                        // The chrome client is attached only when showProgress is true, the same
                        // flag that gates the indicator below.
                        webView.webChromeClient = state.webChromeClient
                    }
                    webView.webViewClient = ComposeWebViewClient(
                        state,
                        height,
                        activity,
                        webViewParams,
                        composeActivityState
                    )
                    if (height != null) webView.addJavascriptInterface(
                        jsBridge,
                        "AndroidGetHeightFunction"
                    )
                    rememberedJsBridge?.let { webView.addJavascriptInterface(it, "WebViewJSBridge") }
                    state.onWebViewCreated(webView)
                }
            )
            // progress is read on a 0 to 100 scale, so a value of 45 draws as 0.45.
            if (webViewParams.showProgress && state.isLoading.value) {
                LinearProgressIndicator(
                    progress = { state.progress.value.toFloat() / 100f },
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colors.primary,
                    trackColor = AppTheme.colors.surface,
                )
            }
        }
        val ctaButtonState = state.ctaButtonState.value
        // The CTA is shown only while the state holds one, and its box takes its own height out of
        // the column.
        if (ctaButtonState != null) {
            val shape = RoundedCornerShape(12.dp)
            Box(
                modifier = Modifier
                    .shadow(shape, LocalContext.current, true)
                    .background(AppTheme.colors.surface, shape)
                    .clip(shape)
                    .padding(16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart,
            ) {
                CtaBtn(Modifier.fillMaxWidth().height(50.dp), ctaButtonState)
            }
        }
    }
}

/**
 * Builds an ACTION_SENDTO intent from a mailto url by hand. The addresses before '?' go to
 * EXTRA_EMAIL, and cc, bcc, subject and body are each taken as the text after their key up to the
 * next '&'. Address lists are split on ';'.
 */
internal fun handleCustomMailToLink(
    activity: Activity,
    composeActivityState: UiStateManager,
    url: String,
) {
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.data = Uri.parse("mailto:")
    val urlParts = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    var emailAddressesRaw = (if (urlParts.size >= 2) url.substringAfter(":") else url).substringBefore("?")
    try {
        // URLDecoder decodes percent escapes and also turns '+' into a space.
        emailAddressesRaw = URLDecoder.decode(emailAddressesRaw, "UTF-8")
    } catch (ex: UnsupportedEncodingException) {
        ex.printStackTrace()
    }
    if (!TextUtils.isEmpty(emailAddressesRaw)) { //email
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            emailAddressesRaw.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        )
    }
    // The lookbehind stops "bcc=" from matching as a cc key.
    val ccRegex = "(?<!b)cc=".toRegex()
    if (url.contains(ccRegex)) {
        // Index 1 is the text after the first match. For "mailto:x?cc=" the trailing empty part is
        // dropped, getOrElse yields "", and no cc extra is added.
        val cc = url.split(ccRegex).dropLastWhile { it.isEmpty() }
            .toTypedArray().getOrElse(1) { "" } //cc emails
        if (!TextUtils.isEmpty(cc)) {
            val ccEmaiRaw = cc.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            intent.putExtra(
                Intent.EXTRA_CC,
                ccEmaiRaw.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            )
        }
    }
    if (url.contains("bcc=")) {
        val bcc = url.split("bcc=".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().getOrElse(1) { "" } //bcc emails
        if (!TextUtils.isEmpty(bcc)) {
            val bccEmaiRaw = bcc.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            intent.putExtra(
                Intent.EXTRA_BCC,
                bccEmaiRaw.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            )
        }
    }
    if (url.contains("subject=")) {
        val subject = url.split("subject=".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().getOrElse(1) { "" } //subject
        if (!TextUtils.isEmpty(subject)) {
            var subjectRaw = subject.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            try {
                // In the example above, "Hi%20there" becomes "Hi there".
                subjectRaw = URLDecoder.decode(subjectRaw, "UTF-8")
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectRaw)
        }
    }
    if (url.contains("body=")) {
        val body = url.split("body=".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().getOrElse(1) { "" } //body
        if (!TextUtils.isEmpty(body)) {
            var bodyRaw = body.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            try {
                bodyRaw = URLDecoder.decode(bodyRaw, "UTF-8")
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            }
            intent.putExtra(Intent.EXTRA_TEXT, bodyRaw)
        }
    }

    // The intent is started only when at least one address was found and some app can handle it.
    // With no address nothing happens, not even the toast.
    if (!TextUtils.isEmpty(emailAddressesRaw)) {
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            composeActivityState.showToast(
                ActivityEffect(
                    NativeText.Simple("No email client found."),
                    0,
                )
            )
        }
    }
}

/**
 * Both branches pass the headers map, which stays empty unless authorization is needed. In that
 * case it carries a bearer token read from AppInitializer at load time.
 */
private fun loadUrl(activity: Activity, webView: WebView, url: String, isAuthorizationNeeded: Boolean) {
    Logger.log("Loading url: $url with auth: $isAuthorizationNeeded")
    val headers = hashMapOf<String, String>()
    if (isAuthorizationNeeded) {
        headers["Authorization"] = "Bearer ${AppInitializer.getToken(activity)}"
        webView.loadUrl(url, headers)
    } else webView.loadUrl(url, headers)
}

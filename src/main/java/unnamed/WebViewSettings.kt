package unnamed

import com.veldevia.android.redesign.ui.composeables.SearchBarStyle

/**
 * How ComposeWebView sets up its WebView: how mailto links open ([mailLinkStyle]: Default = the
 * mail app, Custom = a built SENDTO intent, None = ignored), whether the page gets the user's
 * authorization header, the WebView settings (null = leave the WebView's default) and whether a
 * progress bar shows while a page loads. The screens pass the first ten in this order.
 */
data class WebViewSettings(
    val mailLinkStyle: SearchBarStyle = SearchBarStyle.Default,
    val isAuthorizationNeeded: Boolean = false,
    val supportZoom: Boolean = false,
    val builtInZoomControls: Boolean = false,
    val displayZoomControls: Boolean? = null,
    val domStorageEnabled: Boolean? = null,
    val javaScriptEnabled: Boolean = true,
    val nestedScrollingEnabled: Boolean? = null,
    val showProgress: Boolean = true,
    /** A View.OVER_SCROLL_* value. */
    val overScrollMode: Int? = null,
    val allowFileAccess: Boolean = false,
    /** An ARGB colour. */
    val backgroundColor: Int? = null,
    /** A View.LAYER_TYPE_* value. */
    val layerType: Int? = null,
    /** A WebSettings.LOAD_* value. */
    val cacheMode: Int? = null,
)

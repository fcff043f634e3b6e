package unnamed

import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * State of one ComposeWebView: the [url] to show (loaded once the view exists), whether a page is
 * loading and how far ([progress], 0 to 100), an optional button under the page, and the screen's
 * answers to back presses, finished pages, clicked links and links it wants to handle itself.
 */
class WebViewState(
    val url: MutableState<String?> = mutableStateOf(null),
    val isLoading: MutableState<Boolean> = mutableStateOf(true),
    /** True while the screen still waits for what it needs before it can set the url. */
    val isPending: MutableState<Boolean> = mutableStateOf(false),
    /** Whether a back press may go back in the page history before leaving the screen. */
    val canGoBack: MutableState<Boolean> = mutableStateOf(true),
    val progress: MutableState<Int> = mutableIntStateOf(0),
    val ctaButtonState: MutableState<CtaButtonState?> = mutableStateOf(null),
    private val onBackClicked: () -> Unit = {},
    private val onPageFinished: () -> Unit = {},
    private val onUrlClick: (String) -> Unit = {},
    /** Returns true when the screen handled the navigation to the request itself. */
    val urlOverrideHandler: (WebView?, WebResourceRequest?, String) -> Boolean = { _, _, _ -> false },
) {
    /** The url under the name some screens use. */
    val urlState: MutableState<String?>
        get() = url

    /** The view showing the page, once ComposeWebView created it (observable, so a load can wait for it). */
    var webView: WebView? by mutableStateOf(null)
        private set

    /** Reports the page's load progress into [progress]. */
    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progress.value = newProgress
        }
    }

    fun onWebViewCreated(webView: WebView) {
        this.webView = webView
    }

    fun onBackPressed() = onBackClicked()

    fun onPageLoaded() = onPageFinished()

    fun onUrlClicked(url: String) = onUrlClick(url)
}

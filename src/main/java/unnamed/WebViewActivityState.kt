package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * A screen that shows one web page: the page's [webViewState] and whether the screen covers it
 * with a loading overlay while it prepares the page (showLoading / hideLoading).
 */
class WebViewActivityState(
    val webViewState: WebViewState,
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
) : UiStateManager() {

    fun showLoading() {
        isLoading.value = true
    }

    fun hideLoading() {
        isLoading.value = false
    }
}

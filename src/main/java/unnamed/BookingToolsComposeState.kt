/*
 * Compose state for a web view screen: a loading flag that starts true, plus the web view state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.UiStateManager

data class BookingToolsComposeState(
    val isLoading: MutableState<Boolean> = mutableStateOf(true),
    val composeWebViewState: WebViewState
) : UiStateManager()

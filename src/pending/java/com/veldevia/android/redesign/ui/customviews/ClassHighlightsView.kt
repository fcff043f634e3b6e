package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.CallbackParams
import com.veldevia.android.redesign.ui.composeables.ClassHighlights
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassHighlightsDrawerViewModel
import com.veldevia.gettdesign.theme.DesignTheme
import unnamed.ClassHighlightsState

class ClassHighlightsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Starts hidden until setUiMode receives Showing.
     */
    private val state = ClassHighlightsState(
        isVisible = mutableStateOf(false)
    )

    @Composable
    override fun Content() {
        DesignTheme {
            ClassHighlights(state = state)
        }
    }

    /**
     * The callback is ignored for Hidden; Showing replaces any earlier one.
     */
    fun setUiMode(classHighlightsUiMode: ClassHighlightsDrawerViewModel.UiMode, callback: (CallbackParams) -> Unit){
        when(classHighlightsUiMode){
            is ClassHighlightsDrawerViewModel.UiMode.Hidden -> {
                state.isVisible.value = false
                // Clearing the callback while hidden keeps an old handler from outliving its mode.
                state.callback.value = null
            }

            is ClassHighlightsDrawerViewModel.UiMode.Showing -> {
                // Hidden leaves uiMode at its last value, so only Showing refreshes the data.
                state.uiMode.value = classHighlightsUiMode.data
                state.isVisible.value = true
                state.callback.value = callback
            }
        }
    }
}

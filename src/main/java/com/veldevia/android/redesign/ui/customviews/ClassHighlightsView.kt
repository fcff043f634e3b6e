/*
 * Shows class highlights through Compose inside a classic Android view, driven by setUiMode, which
 * maps a drawer view model's mode onto the view's state. Gone hides it and clears its click
 * handler. Visible sets the title, shows it and stores the caller's callback. The view writes to
 * the state's Compose mutable values, so ClassHighlights can observe the changes.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.ClassHighlights
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassHighlightsDrawerViewModel
import com.veldevia.gettdesign.theme.DesignTheme
import unnamed.HighlightsState

class ClassHighlightsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Starts hidden, so nothing shows until setUiMode reports Visible.
     */
    private val state = HighlightsState(
        isVisible = mutableStateOf(false)
    )

    @Composable
    override fun Content() {
        DesignTheme {
            ClassHighlights(state = state)
        }
    }

    fun setUiMode(classHighlightsUiMode: ClassHighlightsDrawerViewModel.HighlightsUiMode, callback: () -> Unit){
        when(classHighlightsUiMode){
            is ClassHighlightsDrawerViewModel.HighlightsUiMode.Gone -> {
                state.isVisible.value = false
                // Drops the reference to the previous callback while hidden.
                state.onClick.value = null
            }

            is ClassHighlightsDrawerViewModel.HighlightsUiMode.Visible -> {
                // Hidden leaves the title at its last value, so only Visible refreshes it.
                state.title.value = classHighlightsUiMode.title
                state.isVisible.value = true
                state.onClick.value = callback
            }
        }
    }
}

/*
 * Hosts the Compose ErrorScreen inside a classic Android view, wrapped in GettTheme, and shows the
 * ErrorScreenState passed to setState.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.ErrorScreen
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.ErrorScreenState

class HomeErrorScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Lateinit with no default, so setState must run before Content first composes, or reading it
     * in renderErrorScreen throws UninitializedPropertyAccessException.
     */
    private lateinit var errorState: ErrorScreenState
    @Composable
    fun renderErrorScreen() {
        ErrorScreen(errorState)
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderErrorScreen()
        }
    }

    fun setState(state: ErrorScreenState) { errorState = state }
}

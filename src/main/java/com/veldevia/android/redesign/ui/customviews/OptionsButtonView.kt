/*
 * Abstract Compose-backed custom view that draws an OptionsButton inside GettTheme, using the
 * options state of its view model of type T.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.android.redesign.ui.composeables.OptionsButton
import com.veldevia.gettdesign.theme.GettTheme

abstract class OptionsButtonView<T : OptionsButtonViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomComposeView<T>(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        GettTheme {
            // The state and its click handler come from the view model, so taps reach
            // optionsClicks there.
            OptionsButton(viewModel.optionsState)
        }
    }
}

/*
 * Embeds the cancel button composable in a classic Android view, themed by DesignTheme, with its
 * state read from the typed view model that the base view supplies.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.android.redesign.ui.composeables.CancelButton
import com.veldevia.gettdesign.theme.DesignTheme

abstract class CancelButtonView<VM : CancelButtonViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCustomComposeView<VM>(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        DesignTheme {
            CancelButton(state = viewModel.cancelState)
        }
    }
}

/*
 * Abstract base for views that draw MenuArrowButton from a view model supplied by
 * BaseCustomComposeView. Each subclass fixes the view model type T.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.android.redesign.ui.composeables.MenuArrowButton
import com.veldevia.gettdesign.theme.Theme

abstract class MenuArrowButtonView<T: MenuArrowButtonViewModel>  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseCustomComposeView<T>(context, attrs, defStyle) {

    @Composable
    override fun Content() {
        // Theme wraps the button so it uses the design theme, and the view model's state holder is
        // handed over on each composition.
        Theme(content = {
            MenuArrowButton(viewModel.state)
        })
    }
}

package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.android.redesign.ui.gett.composeables.AccountSwitcher
import com.veldevia.android.redesign.ui.gett.composeables.DisplayState
import com.veldevia.android.redesign.ui.gett.viewmodels.HomeAccountSwitcherViewModel
import com.veldevia.gettdesign.theme.GettTheme
import kotlin.reflect.KClass

/**
 * JvmOverloads generates the one-, two- and three-argument View constructors used by layout
 * inflation.
 */
class HomeAccountSwitcherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseCustomComposeView<HomeAccountSwitcherViewModel>(
    context,
    attrs,
    defStyle
) {

    @Composable
    override fun Content() {
        GettTheme {
            AccountSwitcher(
                state = viewModel.getSwitcherState()
            )
        }

    }

    override val viewModelClass: KClass<HomeAccountSwitcherViewModel>
        get() = HomeAccountSwitcherViewModel::class

    /**
     * Both arguments go straight to the state's onOptionSelected, and byClick defaults to false.
     */
    fun select(selection: Any = 54321, byClick: Boolean = false) {
        viewModel.getSwitcherState().onOptionSelected(selection, byClick)
    }

    /**
     * False for any displayState other than Expended.
     */
    val isExpanded: Boolean
        get() = viewModel.getSwitcherState().displayState.value == DisplayState.Expended

    /**
     * The switcher's title is shown while the switcher is visible and expanded; selecting an
     * option collapses it and hides the title.
     */
    val isTitleVisible: Boolean
        get() = viewModel.getSwitcherState().isVisible.value && isExpanded
}

/*
 * Abstract view model base holding the button state that MenuArrowButtonView draws.
 */
package com.veldevia.android.redesign.ui.customviews

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.MenuArrowButtonStates
import com.veldevia.android.redesign.ui.composeables.StateHolder

abstract class MenuArrowButtonViewModel: BaseCustomViewModel() {

    /**
     * Starts as Hidden; mutableStateOf lets composables reading it recompose when the value
     * changes.
     */
    val state = StateHolder(mutableStateOf(MenuArrowButtonStates.Hidden()))
}

/*
 * Supplies BaseLogicDrawerView with ConfirmationMapLogicViewModel as its view model class, passing
 * all constructor arguments through unchanged and adding no other behaviour.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.redesign.ui.base.BaseLogicDrawerView

import kotlin.reflect.KClass

@StabilityInferred(parameters = 0)
class ConfirmationMapLogicView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLogicDrawerView<ConfirmationMapLogicViewModel>(context, attrs, defStyleAttr) {
    /**
     * A getter with no backing field, so each read returns the ConfirmationMapLogicViewModel class
     * reference.
     */
    override val viewModelClass: KClass<ConfirmationMapLogicViewModel>
        get() = ConfirmationMapLogicViewModel::class
}

/*
 * A callback that emits the single PayWithGettAction object through the model's getActions(), the
 * value PayWithGettFilter lets through.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction.PayWithGettAction

internal class PayWithGettItemAction(
    private val model: SideDrawerViewModel
) : () -> Unit {
    override fun invoke() {
        model.getActions().onNext(
            PayWithGettAction
        )
    }
}

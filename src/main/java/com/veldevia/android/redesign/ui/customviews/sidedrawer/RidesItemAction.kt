/*
 * A callback that records a rides click in analytics and then emits a DrawerStateLoaded action for
 * the Rides screen through the model's getActions().
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction.DrawerStateLoaded
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class RidesItemAction(
    private val model: SideDrawerViewModel
) : () -> Unit {
    override fun invoke() {
        // The analytics event comes first, so it is already recorded before the navigation action
        // is emitted.
        AnalyticsTracker.getInstance().onRidesItemClicked()
        model.getActions().onNext(
            DrawerStateLoaded(
                UiNotifier.Screen.Rides
            )
        )
    }
}

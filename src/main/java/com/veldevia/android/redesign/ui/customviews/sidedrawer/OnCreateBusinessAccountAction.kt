/*
 * Tracks a business-account click, then emits DrawerStateLoaded with a BusinessAccount screen.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class OnCreateBusinessAccountAction(private val viewModel: SideDrawerViewModel, private val userSettings: UserSettings) : Function0<Unit> {

    override fun invoke() {
        AnalyticsTracker.getInstance().trackBusinessAccountClicked()

        // The corporate profile's active state is read on each invoke rather than captured at
        // construction.
        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BusinessAccount(userSettings.corporateProfile.isActive())))
    }
}

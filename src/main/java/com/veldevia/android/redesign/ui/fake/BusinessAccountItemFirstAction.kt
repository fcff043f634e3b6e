package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

/**
 * First action of the business account item: opens the business account.
 */
internal class BusinessAccountItemFirstAction(
    private val viewModel: FakeMainActivityViewModel,
    private val userSettings: UserSettings,
) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackBusinessAccountClick()
        // Account details come from the UserSettings held since construction and are read at click
        // time, after tracking. The user's business profile is this tree's corporate profile.
        viewModel.uiNotifier.post(UiNotifier.Navigation.BusinessAccount(userSettings.getCorporateProfile()))
    }
}

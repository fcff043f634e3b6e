/*
 * When invoked, reports an empty-state-shown analytics event with the stored params' contact type
 * and flow type keys.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker

private class WelcomeSheetAction(private val screenParams: ChooseContactScreenParams):()-> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackEmptyStateShown(
            screenParams.contactType.key, screenParams.flowType.key
        )
    }
}

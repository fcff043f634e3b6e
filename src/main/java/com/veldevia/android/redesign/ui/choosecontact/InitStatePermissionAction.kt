/*
 * When invoked, reports an empty-state-shown analytics event using the contact type and flow type
 * keys of the params given at construction.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker

private class InitStatePermissionAction(private val screenParams: ChooseContactScreenParams):()-> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackEmptyStateShown(
            screenParams.contactType.key, screenParams.flowType.key
        )
    }
}

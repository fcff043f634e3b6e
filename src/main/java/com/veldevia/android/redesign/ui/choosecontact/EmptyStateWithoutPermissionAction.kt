/*
 * When invoked, reports an empty-state-shown analytics event using the contact and flow type keys
 * of the stored params.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker

private class EmptyStateWithoutPermissionAction(private val screenParams: ChooseContactScreenParams):()-> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackEmptyStateShown(
            screenParams.contactType.key, screenParams.flowType.key
        )
    }
}

/*
 * When invoked, reports a phone-selected analytics event for the stored contact, tagged with the
 * screen's contact and flow type keys.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker
import unnamed.ContactCardData

private class GetPhonesBottomSheetPopupAction(private val contact: ContactCardData,
                                              private val screenParams: ChooseContactScreenParams):()-> Unit {
    override fun invoke() {
        // The contact id is sent as its hashCode in decimal text, not the id itself.
        AnalyticsTracker.getInstance().trackPhoneSelected(contact.id.hashCode().toString(),
            screenParams.contactType.key, screenParams.flowType.key)
    }
}

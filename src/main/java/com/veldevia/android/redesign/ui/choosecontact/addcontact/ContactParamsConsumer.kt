/*
 * Sends a contacts-button-clicked analytics event for each emitted ContactScreenParams, reporting
 * the flow's analytics name and a location tag the contact type derives from that flow.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

object ContactParamsConsumer : ThrowingConsumer<ContactScreenParams> {
    override fun accept(params: ContactScreenParams) {
        AnalyticsEventTracker.getInstance().trackContactsButtonClicked(
            params.flowType.analyticsName,
            params.contactType.getLocationTag(params.flowType)
        )
    }

}

/*
 * Sends the passenger-management-appears analytics event for a contact screen, reading only the
 * screen params out of the incoming triple.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Consumer
import unnamed.AnalyticsEventTracker

object ContactSelectionReporter : Consumer<Any> {
    override fun accept(t: Any) {
        val res = t as Triple<ContactScreenParams, BookingState, UserSettings>
        val params = res.first
        // The location tag is derived from both the contact type and the flow type, and the flow
        // type also supplies the analytics name.
        AnalyticsEventTracker.getInstance().trackPassengerManagementAppears(params.contactType.getLocationTag(params.flowType), params.flowType.analyticsName)
    }
}

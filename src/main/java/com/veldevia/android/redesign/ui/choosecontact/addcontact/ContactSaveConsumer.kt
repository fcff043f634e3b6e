/*
 * Reports a saved contact to analytics, tagging the event with where the contact screen was shown
 * and which flow it belongs to.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.Analytics
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Consumer

object ContactSaveConsumer : Consumer<Triple<ContactScreenParams, ParcelOrderContext, UserSettings>> {
    override fun accept(t: Triple<ContactScreenParams, ParcelOrderContext, UserSettings>) {
        with(t.first) {
            // Only the screen params are read, and the location tag is built from both the screen
            // type and the flow type.
            Analytics.getInstance().trackContactSaved(screenType.getLocationTag(flowType), flowType.analyticsName)
        }
    }
}

/*
 * Passes a screen-params quadruple only on the first visit to the delivery contacts screen in the
 * Delivery flow.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.AppProfile
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Predicate

object DeliveryFlowPredicate : Predicate<Any> {
    override fun test(t: Any): Boolean {
        val quadruple = t as Quadruple<ContactScreenParams, BookingState, UserSettings, Boolean>
        // Both conditions must hold. A Delivery flow whose AppProfile flag is already cleared
        // yields false, and so does any other flow.
        return AppProfile.getInstance().isDeliveryContactsScreenFirstTime && quadruple.first.flowType is ContactFlowType.Delivery
    }
}

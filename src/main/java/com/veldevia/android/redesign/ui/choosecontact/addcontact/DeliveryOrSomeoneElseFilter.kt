/*
 * Passes a screen-params quadruple when no first-time branch applies: a Delivery flow after its
 * first visit, or an OrderForSomeoneElse flow whose relevant first-time flag is cleared.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.AppProfile
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Predicate

object DeliveryOrSomeoneElseFilter : Predicate<Any> {
    override fun test(t: Any): Boolean {
        val quadruple = t as Quadruple<ContactScreenParams, BookingState, UserSettings, Boolean>
        // && binds tighter than ||. For example, fourth true with isOrderForSomeoneElseFirstTime
        // set fails, while fourth false checks only the B2c flag. For these two flows, with the
        // same flags, the result is exactly the negation of DeliveryFlowPredicate or
        // SomeoneElseFlowFilter.
        return (!AppProfile.getInstance().isDeliveryContactsScreenFirstTime && quadruple.first.flowType is ContactFlowType.Delivery) ||
                (!AppProfile.getInstance().isOrderForSomeoneElseFirstTime || !quadruple.fourth) &&
                (!AppProfile.getInstance().isOrderForSomeoneElseFirstTimeB2c || quadruple.fourth) &&
                (quadruple.first.flowType is ContactFlowType.OrderForSomeoneElse)
    }
}

/*
 * Passes a screen-params quadruple on a first OrderForSomeoneElse visit, with the Boolean in the
 * quadruple choosing which first-time flag counts.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.AppProfile
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Predicate

object SomeoneElseFlowFilter : Predicate<Any> {
    override fun test(t: Any): Boolean {
        val quadruple = t as Quadruple<ContactScreenParams, BookingState, UserSettings, Boolean>
        // When fourth is true, isOrderForSomeoneElseFirstTime decides; when it is false, the B2c
        // flag does. For example, fourth false with only the non-B2c flag set gives false. Other
        // flow types always give false.
        return (AppProfile.getInstance().isOrderForSomeoneElseFirstTime && quadruple.fourth || AppProfile.getInstance().isOrderForSomeoneElseFirstTimeB2c && !quadruple.fourth) &&
                (quadruple.first.flowType is ContactFlowType.OrderForSomeoneElse)
    }
}

/*
 * Flattens screen params plus a booking/settings/order triple into the quadruple shape the
 * first-time flow filters take, ending with a business-class flag.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object ParamsQuadrupleMapper : Function<Any, Any> {
    override fun apply(o: Any): Any {
        val data = o as Pair<ContactScreenParams, Triple<BookingState, UserSettings, OrderState>>
        // The flag is true only when the order state is OrderState.Data and its selected class has
        // a car class reporting isBusiness. A non-Data state or any null link gives false.
        return Quadruple(
            data.first,
            data.second.first,
            data.second.second,
            (data.second.third as? OrderState.Data)?.selectedClass?.carClass?.isBusiness() ?: false
        )
    }
}

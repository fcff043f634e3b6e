package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function4
import unnamed.PhoneInput

object QuadrupleCombiner : Function4<Any, Any, Any, Any, Any> {
    override fun apply(
        s: Any,
        s2: Any,
        s3: Any,
        s4: Any
    ): Any {
        // s2 must be a PhoneInput or the cast throws (RxJava passes no nulls).
        return Quadruple(s as String?, s2 as PhoneInput, s3 as BookingState, s4 as ContactScreenParams?)
    }

}

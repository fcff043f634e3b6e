/*
 * Flattens ((Boolean, Success), UserPaymentMethodData) into a Boolean, Success,
 * UserPaymentMethodData triple, keeping the element order so that nothing is lost or reordered.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object StateTripleMapper : Function<Pair<Pair<Boolean, SaveCardResult2.Success>, UserPaymentMethodData>, Triple<Boolean, SaveCardResult2.Success, UserPaymentMethodData>> {
    override fun apply(it: Pair<Pair<Boolean, SaveCardResult2.Success>, UserPaymentMethodData>): Triple<Boolean, SaveCardResult2.Success, UserPaymentMethodData> = Triple(it.first.first, it.first.second, it.second)
}

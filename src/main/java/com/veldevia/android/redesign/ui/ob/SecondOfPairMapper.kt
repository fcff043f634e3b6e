/*
 * Discards the first element of a pair and emits the nested card and label pair unchanged; either
 * inner value may be null.
 */
package com.veldevia.android.redesign.ui.ob

import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object SecondOfPairMapper :
        Function<Pair<Any, Pair<UserPaymentMethodData?, String?>>, Pair<UserPaymentMethodData?, String?>> {
    override fun apply(it: Pair<Any, Pair<UserPaymentMethodData?, String?>>): Pair<UserPaymentMethodData?, String?> = it.second
}

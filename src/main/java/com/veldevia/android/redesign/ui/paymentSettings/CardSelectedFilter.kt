/*
 * RxJava predicate that passes a pair only while its ride state is ActiveRideState.Active; the
 * first element is never inspected.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Predicate

object CardSelectedFilter : Predicate<Pair<*, ActiveRideState>> {
    fun isCardSelected(pair: Pair<*, ActiveRideState>) = pair.second is ActiveRideState.Active
    override fun test(t: Pair<*, ActiveRideState>) = isCardSelected(t)
}

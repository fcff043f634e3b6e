/*
 * Passes only GettStates values whose isActive() returns true, as a stateless RxJava filter.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

internal object StateActivePredicate : PairPredicate<GettStates> {
    override fun test(it: GettStates) = it.isActive()
}

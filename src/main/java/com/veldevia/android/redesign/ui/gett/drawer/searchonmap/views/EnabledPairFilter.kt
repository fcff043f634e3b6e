/*
 * RxJava predicate that passes a pair only when its second element's isGranted() is true; the
 * first element is never examined.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import unnamed.LocationRepository
import io.reactivex.rxjava3.functions.Predicate as ValueCondition

object EnabledPairFilter : ValueCondition<Pair<Any, LocationRepository.UiStateItem>> {
    override fun test(t: Pair<Any, LocationRepository.UiStateItem>): Boolean {
        return t.second.isGranted()
    }
}

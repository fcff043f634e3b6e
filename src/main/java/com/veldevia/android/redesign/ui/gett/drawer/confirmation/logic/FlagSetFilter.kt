/*
 * RxJava predicate that passes a pair only when its UI state item reports isGranted(); the first
 * element, of any type, is ignored.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.LocationRepository
import io.reactivex.rxjava3.functions.Predicate

object FlagSetFilter : Predicate<Pair<Any, LocationRepository.UiStateItem>> {
    override fun test(it: Pair<Any, LocationRepository.UiStateItem>): Boolean = it.second.isGranted()
}

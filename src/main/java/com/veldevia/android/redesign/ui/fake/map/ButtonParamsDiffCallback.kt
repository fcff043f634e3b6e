/*
 * Compares two emitted values as LocateAndRouteButtonParams using isSameAs; a value of any other
 * type fails the cast and throws ClassCastException.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteButtonParams as ButtonParams
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object ButtonParamsDiffCallback : ItemComparator<Any, Any> {
    override fun test(old: Any, new: Any) = (old as ButtonParams).isSameAs(new as ButtonParams)
}

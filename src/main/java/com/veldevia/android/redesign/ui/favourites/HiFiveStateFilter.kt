/*
 * Passes only HiFive values whose third element is an Unresolved FavouriteEvent, so a filter using
 * it drops every other event.
 */
package com.veldevia.android.redesign.ui.favourites

import com.veldevia.android.redesign.extentions.HiFive
import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Predicate
internal object HiFiveStateFilter : Predicate<HiFive<*, *, *, *, *>> {
    override fun test(it: HiFive<*, *, *, *, *>): Boolean = it.third is FavouriteEvent.Unresolved
}

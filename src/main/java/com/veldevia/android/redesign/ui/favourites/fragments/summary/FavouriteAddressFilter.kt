/*
 * Keeps only AddressResult events in the summary-screen stream, ahead of the cast in
 * ScreenGeocodeMapper.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Predicate

object FavouriteAddressFilter : Predicate<FavouriteEvent> {
    override fun test(it: FavouriteEvent) = it is FavouriteEvent.AddressResult
}

package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.FavouriteEvent
import unnamed.Predicate

/**
 * Passes only AddressResult events, which ActiveGeocodeMapper then casts.
 */
object CurrentAddressFilter : Predicate<FavouriteEvent> {
    override fun test(it: FavouriteEvent) = it is FavouriteEvent.AddressResult
}

/*
 * Lets only AddressResult events into the replace-sheet stream, ahead of the cast in
 * SelectedGeocodeMapper.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Predicate

object AddressSelectFilter : Predicate<FavouriteEvent> {
    override fun test(it: FavouriteEvent) = it is FavouriteEvent.AddressResult
}

/*
 * Takes the geocode out of a favourite event. The cast throws ClassCastException unless an
 * AddressResult filter ran first.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.legacy.model.FavoriteGeocode
import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function

object ActiveGeocodeMapper : Function<FavouriteEvent, FavoriteGeocode> {
    override fun apply(it: FavouriteEvent) = (it as FavouriteEvent.AddressResult).geocode
}

/*
 * Narrows a FavouriteEvent to AddressResult. Other subtypes throw ClassCastException, so
 * AddressResultFilter must run first.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function

object AddressResultCaster : Function<FavouriteEvent, FavouriteEvent.AddressResult> {
    override fun apply(it: FavouriteEvent) = it as FavouriteEvent.AddressResult
}

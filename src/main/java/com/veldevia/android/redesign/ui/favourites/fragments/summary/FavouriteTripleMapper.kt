/*
 * Flattens ((text, settings), state) into a Triple so the save-button subscriber can destructure
 * text, settings and state directly; the values pass through unchanged.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import unnamed.FavouriteSettings
import io.reactivex.rxjava3.functions.Function

object FavouriteTripleMapper : Function<Pair<Pair<String, FavouriteSettings>, FavouriteStates>,
        Triple<String, FavouriteSettings, FavouriteStates>> {
    override fun apply(it: Pair<Pair<String, FavouriteSettings>, FavouriteStates>)
            = Triple(it.first.first, it.first.second, it.second)
}

/*
 * Drops the clear-click payload from ((click, settings), state) and keeps (settings, state), which
 * the clear handler checks for an optional entrance.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import unnamed.FavouriteSettings
import io.reactivex.rxjava3.functions.Function

object ClearStateMapper : Function<Pair<Pair<Any, FavouriteSettings>, FavouriteStates>,
        Pair<FavouriteSettings, FavouriteStates>>{
        override fun apply(it: Pair<Pair<Any, FavouriteSettings>, FavouriteStates>)
                = Pair(it.first.second, it.second)
}

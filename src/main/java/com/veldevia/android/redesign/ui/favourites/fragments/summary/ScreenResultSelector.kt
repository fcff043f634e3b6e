/*
 * Keeps the favourite event from a (visible screen, event) pair; SummaryScreenFilter has already
 * limited the screen to the summary screen.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteScreen
import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function

object ScreenResultSelector : Function<Pair<FavouriteScreen, FavouriteEvent>, FavouriteEvent>{
    override fun apply(it: Pair<FavouriteScreen, FavouriteEvent>) = it.second
}

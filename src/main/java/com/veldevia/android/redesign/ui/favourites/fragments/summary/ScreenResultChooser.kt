/*
 * Keeps the favourite event from an (entrance click, event) pair; the Unit click carries no data.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function

object ScreenResultChooser : Function<Pair<Unit, FavouriteEvent>, FavouriteEvent>{
    override fun apply(it: Pair<Unit, FavouriteEvent>) = it.second
}

/*
 * Turns a triple of code, favourite state and Boolean into a screen by passing its three parts, in
 * order, to FavouriteEnums.screenFor.
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal object ScreenResolver : Function<Triple<Int, FavouriteEnums.FavouriteStates, Boolean>, FavouriteEnums.FavouriteScreen> {
    override fun apply(t: Triple<Int, FavouriteEnums.FavouriteStates, Boolean>): FavouriteEnums.FavouriteScreen =
        FavouriteEnums.screenFor(t.first, t.second, t.third)
}

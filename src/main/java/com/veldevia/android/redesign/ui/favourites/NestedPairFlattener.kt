/*
 * Flattens a pair whose first element is itself a pair into one triple, the input ScreenResolver
 * takes; for example, ((2, state), true) becomes (2, state, true).
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal object NestedPairFlattener :
    Function<Pair<Pair<Int, FavouriteEnums.FavouriteStates>, Boolean>, Triple<Int, FavouriteEnums.FavouriteStates, Boolean>> {
    override fun apply(t: Pair<Pair<Int, FavouriteEnums.FavouriteStates>, Boolean>): Triple<Int, FavouriteEnums.FavouriteStates, Boolean> =
        Triple(t.first.first, t.first.second, t.second)
}

/*
 * Flattens a height-parameter object paired with a (state, Boolean) pair into one triple and keeps
 * the order: (params, (state, flag)) becomes (params, state, flag).
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal object PairToTripleBuilder :
    Function<Pair<FavouritesUiState.ChangeHeightParams, Pair<FavouriteEnums.FavouriteStates, Boolean>>, Triple<FavouritesUiState.ChangeHeightParams, FavouriteEnums.FavouriteStates, Boolean>> {
    override fun apply(t: Pair<FavouritesUiState.ChangeHeightParams, Pair<FavouriteEnums.FavouriteStates, Boolean>>): Triple<FavouritesUiState.ChangeHeightParams, FavouriteEnums.FavouriteStates, Boolean> =
        Triple(t.first, t.second.first, t.second.second)
}

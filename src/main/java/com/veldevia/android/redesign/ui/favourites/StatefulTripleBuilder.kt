/*
 * Flattens a RideRequestIdle paired with a (state, Boolean) pair into a triple of the three values
 * in the same order, which is the input that ScreenStateCodeMapper takes.
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal object StatefulTripleBuilder :
    Function<Pair<FavouritesUiState.RideRequestIdle, Pair<FavouriteEnums.FavouriteStates, Boolean>>, Triple<FavouritesUiState.RideRequestIdle, FavouriteEnums.FavouriteStates, Boolean>> {
    override fun apply(t: Pair<FavouritesUiState.RideRequestIdle, Pair<FavouriteEnums.FavouriteStates, Boolean>>): Triple<FavouritesUiState.RideRequestIdle, FavouriteEnums.FavouriteStates, Boolean> =
        Triple(t.first, t.second.first, t.second.second)
}

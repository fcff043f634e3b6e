/*
 * Computes a page index from a RideRequestIdle, a favourite state and a Boolean.
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal object ScreenStateCodeMapper : Function<Triple<FavouritesUiState.RideRequestIdle, FavouriteEnums.FavouriteStates, Boolean>, Int> {
    override fun apply(t: Triple<FavouritesUiState.RideRequestIdle, FavouriteEnums.FavouriteStates, Boolean>): Int {
        // pageIndexOf takes these values in a different order from the triple: the state first,
        // then the screen, then the flag.
        val (userScreen, favoriteState, isSearchForSynchronize) = t
        return FavouriteEnums.pageIndexOf(favoriteState, userScreen.screen, isSearchForSynchronize)
    }
}

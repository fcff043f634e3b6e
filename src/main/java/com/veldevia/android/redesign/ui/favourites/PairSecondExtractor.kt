/*
 * Returns the RideRequestIdle held as the second element of a pair, and discards the first element
 * whatever its type.
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal object PairSecondExtractor : Function<Pair<Any, FavouritesUiState.RideRequestIdle>, FavouritesUiState.RideRequestIdle> {
    override fun apply(t: Pair<Any, FavouritesUiState.RideRequestIdle>): FavouritesUiState.RideRequestIdle = t.second
}

package com.veldevia.android.redesign.ui.favourites

/**
 * The favourites screen's states as its older helpers read them: the screen the pager shows now,
 * and a change of the sheet's height.
 */
sealed class FavouritesUiState {

    /** The favourites pager rests on [screen]. */
    data class RideRequestIdle(val screen: FavouriteEnums.FavouriteScreen) : FavouritesUiState()

    /** The sheet's height changes to [height] px. */
    data class ChangeHeightParams(val height: Int) : FavouritesUiState()
}

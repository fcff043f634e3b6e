/*
 * Sends an analytics screen view for two favourite screens only: the search screen as the
 * "favorites" view and the summary screen through its own summary call. Every other screen sends
 * nothing.
 */
package com.veldevia.android.redesign.ui.favourites

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
internal object ScreenStateTracker : Consumer<FavouritesUiState.RideRequestIdle> {
    override fun accept(screenState: FavouritesUiState.RideRequestIdle) {
        when (screenState.screen) {
            FavouriteEnums.FavouriteScreen.SEARCH_FAVOURITE ->
                AnalyticsTracker.getInstance().sendScreenView("favorites")
            FavouriteEnums.FavouriteScreen.SUMMERY_FAVOURITE ->
                AnalyticsTracker.getInstance().sendSummaryScreenView()
            else -> Unit
        }
    }
}

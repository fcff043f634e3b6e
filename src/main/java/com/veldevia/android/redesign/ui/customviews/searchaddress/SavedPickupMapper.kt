/*
 * Reduces DoneClickData to a SavedPickup, and on the way writes the entered entrance into the
 * favourite's geocode and reports it to analytics. The map step therefore has side effects for
 * each done click that passes the view model's filter.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import io.reactivex.rxjava3.functions.Function
import unnamed.AnalyticsTracker
import unnamed.FavouriteEvent

object SavedPickupMapper : Function<FavouriteEntranceBottomSheetViewModel.DoneClickData, FavouriteEntranceBottomSheetViewModel.SavedPickup> {

    /**
     * The favourite event must be FavouriteEvent.Data, or the cast throws; the same object, now
     * edited, is passed into the result.
     */
    fun toSavedPickup(doneClickData: FavouriteEntranceBottomSheetViewModel.DoneClickData): FavouriteEntranceBottomSheetViewModel.SavedPickup {
        // Drop the media's entrance label so only the entered value remains
        val entrance = doneClickData.entrance.replace(doneClickData.media.entrance().label(), "")
        (doneClickData.favouriteGeocodeData as FavouriteEvent.Data).geocode.setEntrance(
            if (entrance.isNotEmpty() && !entrance.isBlank()) entrance else null
        )
        // Analytics gets the stripped string even when it is blank, while the geocode gets null
        // then; for example, text equal to the label alone becomes "".
        AnalyticsTracker.getInstance().onEntranceSaved(entrance)

        return FavouriteEntranceBottomSheetViewModel.SavedPickup(
            favouriteGeocodeData = doneClickData.favouriteGeocodeData,
            state = doneClickData.state
        )
    }

    override fun apply(o: FavouriteEntranceBottomSheetViewModel.DoneClickData): FavouriteEntranceBottomSheetViewModel.SavedPickup {
        return toSavedPickup(o)
    }

}

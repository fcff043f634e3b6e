/*
 * Drives the favourite entrance sheet. Each popup data update is shown as a sheet with the check
 * box on. A done click is joined with the latest order media, flow state, popup data and favourite
 * event, then mapped through DoneClickMapper and SavedPickupMapper. The result is posted back to
 * the navigator and followed by a hide state. The doneClickPending flag, set when a click is
 * mapped and cleared by the filter, decides which combined emissions go on.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.CategoryMedia
import unnamed.FavouriteEvent
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ObservableCombineLatest
import unnamed.EntranceSheetData

class FavouriteEntranceBottomSheetViewModel(
    private val gettFlow: GettFlow,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator
) : BaseEntranceBottomSheetViewModel(gettFlow) {

    /**
     * Read and reset together in the filter, so emissions caused only by the other four sources
     * are dropped unless a click came since the last one passed.
     */
    private var doneClickPending = false

    override fun subscribe() {
        super.subscribe()

        addDisposable(searchAddressFavouritesNavigator.popupDataUpdates()
            .map(PopupStateMapper)
            .subscribe {
                Logger.log("inside refreshUI")
                entrancePopUpState.postValue(it)
            }
        )

        // The flag is set in map, before the click reaches the combined stream, so the filter
        // already sees it for the emission that this click causes.
        val btnEntranceClick = btnDoneClicks.map { doneClickPending = true; it }

        // Each combine wraps the previous result, which gives the nested pair shape
        // DoneClickMapper reads by index; reordering these sources means changing its accessors
        // too.
        addDisposable(ObservableCombineLatest.combine(
            ObservableCombineLatest.combine(
                ObservableCombineLatest.combine(
                    ObservableCombineLatest.combine(
                        btnEntranceClick,
                        gettFlow.actionProcessor.observeOrderMedia()
                    ), gettFlow.observeStates()
                ), searchAddressFavouritesNavigator.popupDataUpdates()
            ),
            searchAddressFavouritesNavigator.favouriteEvents())
            .filter { val pending = doneClickPending; doneClickPending = false; pending }
            .map(DoneClickMapper)
            .map(SavedPickupMapper)
            .subscribe {
                Logger.log("btnDoneClicked in entrance popup  " + it)

                // This event already had its entrance written into its geocode by
                // SavedPickupMapper, so the navigator receives the edited favourite.
                it.favouriteGeocodeData.let { favoriteData ->
                    searchAddressFavouritesNavigator.postFavouriteEvent(favoriteData)
                }
                // The check box flag for hiding comes from the sheet's current (shown) state, as the
                // base's cancel path takes it, not from the popup data.
                val showCheckBox = (entrancePopUpState.value as?
                    BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow)?.showCheckBox ?: false
                // Posted only after the favourite event, so the sheet closes once the entrance has
                // been handed on.
                entrancePopUpState.postValue(
                    BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpHide(true, showCheckBox)
                )
            })
    }

    /* DoneClickData is a helper data class that encapsulates a combination of different data sources */
    data class DoneClickData(
        val favouriteGeocodeData: FavouriteEvent,
        val data: EntranceSheetData,
        val entrance: String,
        val media: CategoryMedia,
        val state: GettStates
    )

    data class SavedPickup(
        var favouriteGeocodeData: FavouriteEvent,
        val state: GettStates
    )
}

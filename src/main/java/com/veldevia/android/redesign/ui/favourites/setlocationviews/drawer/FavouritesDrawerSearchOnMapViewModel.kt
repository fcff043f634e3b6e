/*
 * Logs each drawer peek size it receives and relays it to the favourites navigator, where the map
 * view model observes it and uses it as the map's bottom padding.
 */
package com.veldevia.android.redesign.ui.favourites.setlocationviews.drawer

import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import unnamed.Logger
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator

class FavouritesDrawerSearchOnMapViewModel(
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator
) : BaseCustomViewModel() {
    fun setPeekSize(peekSize: Int) {
        Logger.logI("bottomSheetPeekSizeChanged $peekSize")
        searchAddressFavouritesNavigator.setPeekSize(peekSize)
    }
}

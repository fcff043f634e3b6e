/*
 * Passes each drawer peek size that FavouritesDrawerView reports on to
 * SearchAddressFavouritesNavigator.setPeekSize, logging it first.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer

import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import unnamed.Logger

class FavouritesDrawerViewModel(val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator): BaseCustomViewModel() {

    fun onPeekSizeChanged(peekSize: Int) {
        Logger.log("bottomSheetPeekSizeChanged $peekSize")
        searchAddressFavouritesNavigator.setPeekSize(peekSize)
    }
}

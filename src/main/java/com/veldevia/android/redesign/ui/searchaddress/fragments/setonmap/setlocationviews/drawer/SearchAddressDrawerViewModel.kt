/*
 * Forwards drawer peek sizes to the SearchAddressScreenNavigator given in its constructor, adding
 * only a log line.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer

import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator

import unnamed.Logger

class SearchAddressDrawerViewModel(private val searchAddressScreenNavigator: SearchAddressScreenNavigator) : BaseCustomViewModel() {

    fun onBottomSheetPeekSizeChanged(size: Int) {
        Logger.log("bottomSheetPeekSizeChanged $size")
        // Nothing is filtered: repeated or zero sizes are passed on unchanged.
        searchAddressScreenNavigator.updateBottomSheetPeekSize(size)
    }
}

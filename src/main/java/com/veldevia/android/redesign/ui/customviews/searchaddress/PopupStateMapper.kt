/*
 * Turns each entrance sheet data update into a show state with the check box always enabled, as an
 * Rx Function so the object can be passed directly to map.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import io.reactivex.rxjava3.functions.Function
import unnamed.EntranceSheetData

object PopupStateMapper : Function<EntranceSheetData, BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow> {

    fun toPopupState(popupData: EntranceSheetData): BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow {
         return BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow(popupData = popupData,showCheckBox = true)
    }

    override fun apply(o: EntranceSheetData): BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow {
        return toPopupState(o)
    }
}

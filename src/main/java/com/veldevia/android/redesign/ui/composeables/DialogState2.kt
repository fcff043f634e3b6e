/*
 * Defines the closed set of dialogs the redesigned UI can show, as data-class cases under
 * DialogState, each carrying the one payload or parameter object that dialog needs. Because the
 * class is sealed, an exhaustive when over DialogState2 must handle every case, so adding a case
 * makes each such when list it too.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.redesign.ui.gett.viewmodels.RatingReasonsViewModel
import unnamed.ActionChooserState
import unnamed.AutoFillCcDialogState
import unnamed.CompanyList
import unnamed.HistoryFilterState
import unnamed.InfoDialogParams
import unnamed.MarketingDialogData
import unnamed.MediaChooserState
import unnamed.OrderForSomeoneElseDialogParams
import unnamed.PopUpDialogState

sealed class DialogState2 : DialogState() {
    data class ContactDetailsDialog(
        val state: PopUpDialogState
    ) : DialogState2()

    data class FavouritesMenuDialog(val favGeocode: FavoriteGeocode) : DialogState2()

    data class InfoDialog(
        val state: InfoDialogParams
    ) : DialogState2()

    data class MediaChooserDialog(val state: MediaChooserState) : DialogState2()

    data class CompanySelectorDialog(val state: CompanyList) : DialogState2()

    data class OrderForSomeoneElseWelcomeDialog(
        val state: OrderForSomeoneElseDialogParams
    ) : DialogState2()

    /**
     * Unlike the other cases, this one also carries a callback. Data-class equality compares the
     * lambda by reference, so two values with the same entity but separately created callbacks are
     * not equal.
     */
    data class MoreInfoDialog(
        val entity: MoreInfoBottomSheetEntity,
        val confirmCallback: () -> Unit,
    ) : DialogState2()

    data class RatingReasonsDialog(val params: RatingReasonsViewModel.RatingReasonsParams) :
        DialogState2()

    data class ActionChooserDialog(val state: ActionChooserState) : DialogState2()

    data class HistoryFilterDialog(val state: HistoryFilterState) : DialogState2()

    data class MarketingPromotionDialog(val state: MarketingDialogData) : DialogState2()

    data class MockAutofillCCDialog(val state: AutoFillCcDialogState) : DialogState2()
}

package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.redesign.ui.gett.viewmodels.RatingReasonsViewModel
import unnamed.ActionChooserState
import unnamed.AutoFillCcDialogState
import unnamed.BasicDialogState
import unnamed.CompanyList
import unnamed.HistoryFilterState
import unnamed.InfoDialogParams
import unnamed.MarketingDialogData
import unnamed.MediaChooserState
import unnamed.OrderForSomeoneElseDialogParams
import unnamed.PopUpDialogState

/**
 * What a screen's dialog shows (DialogState.Dialog carries one): each kind holds the state its
 * dialog composable in GettDialogs' DialogContentByState draws.
 */
sealed class DialogType {
    data class MediaChooserDialog(val state: MediaChooserState) : DialogType()
    data class CompanySelectorDialog(val state: CompanyList) : DialogType()
    data class InfoDialog(val state: InfoDialogParams) : DialogType()
    data class OrderForSomeoneElseWelcomeDialog(val state: OrderForSomeoneElseDialogParams) : DialogType()
    data class ActionChooserDialog(val state: ActionChooserState) : DialogType()
    data class MockAutofillCCDialog(val state: AutoFillCcDialogState) : DialogType()
    data class FavouritesMenuDialog(val favGeocode: FavoriteGeocode) : DialogType()
    data class ContactDetailsDialog(val state: PopUpDialogState) : DialogType()
    data class BasicDialog(val state: BasicDialogState) : DialogType()
    data class MarketingPromotionDialog(val state: MarketingDialogData) : DialogType()
    /** [onConfirm] runs when the sheet's button is tapped (after the sheet is told to close). */
    data class MoreInfoDialog(val entity: MoreInfoBottomSheetEntity, val onConfirm: () -> Unit = {}) : DialogType()
    data class RatingReasonsDialog(val params: RatingReasonsViewModel.RatingReasonsParams) : DialogType()
    data class HistoryFilterDialog(val state: HistoryFilterState) : DialogType()
}

/**
 * The [DialogType] that draws this [DialogState2] kind (each kind has its twin above), so
 * DialogContentByState renders a DialogState2 value like a DialogState.Dialog of that type.
 */
fun DialogState2.toDialogType(): DialogType = when (this) {
    is DialogState2.ContactDetailsDialog -> DialogType.ContactDetailsDialog(state)
    is DialogState2.FavouritesMenuDialog -> DialogType.FavouritesMenuDialog(favGeocode)
    is DialogState2.InfoDialog -> DialogType.InfoDialog(state)
    is DialogState2.MediaChooserDialog -> DialogType.MediaChooserDialog(state)
    is DialogState2.CompanySelectorDialog -> DialogType.CompanySelectorDialog(state)
    is DialogState2.OrderForSomeoneElseWelcomeDialog -> DialogType.OrderForSomeoneElseWelcomeDialog(state)
    is DialogState2.MoreInfoDialog -> DialogType.MoreInfoDialog(entity, confirmCallback)
    is DialogState2.RatingReasonsDialog -> DialogType.RatingReasonsDialog(params)
    is DialogState2.ActionChooserDialog -> DialogType.ActionChooserDialog(state)
    is DialogState2.HistoryFilterDialog -> DialogType.HistoryFilterDialog(state)
    is DialogState2.MarketingPromotionDialog -> DialogType.MarketingPromotionDialog(state)
    is DialogState2.MockAutofillCCDialog -> DialogType.MockAutofillCCDialog(state)
}

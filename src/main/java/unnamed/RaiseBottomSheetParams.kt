package unnamed

import gett.drawer_sheet.PopUpData

/**
 * kind is required and mutable; the payloads default to null. bottomSheetParams is the generic
 * sheet raised for kind 5.
 */
data class RaiseBottomSheetParams(
    val popUpData: PopUpData? = null,
    var kind: Int,
    val bottomSheetWithViewModelParams: BottomSheetWithViewModelParams? = null,
    val bottomSheetParams: GenericBottomSheetParams? = null
)

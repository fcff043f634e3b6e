package unnamed

import gett.drawer_sheet.PopUpData

/**
 * kind is required and mutable; both payloads default to null.
 */
data class RaiseBottomSheetParams(
    val popUpData: PopUpData? = null,
    var kind: Int,
    val bottomSheetWithViewModelParams: BottomSheetWithViewModelParams? = null
)

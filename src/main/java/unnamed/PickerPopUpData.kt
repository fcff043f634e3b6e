/*
 * Popup payload carrying labels, flight-offset options with a default, and nullable confirm and
 * cancel callbacks.
 */
package unnamed

import gett.drawer_sheet.PopUpData

class PickerPopUpData(
    val offsetTitle: String,
    val noBtnText: String,
    val yesBtnText: String,
    val pickerValues: List<FlightOffsetItem>,
    val pickerDefaultValue: FlightOffsetItem,
    val confirmCallback: ((FlightOffsetItem) -> Unit)?,
    val cancelCallback: (() -> Unit)?,
) : PopUpData()

/*
 * A mutable holder for the entrance sheet, filled through its set methods and read through
 * matching read-only properties, each backed by a private field. Unset texts read as "" or null,
 * and unset numbers read as 0. For the @StringRes fields, 0 is a value that no Android resource id
 * takes.
 */
package unnamed

import androidx.annotation.StringRes

/**
 * The texts and input settings of the entrance sheet that a favourite's summary page opens for
 * the chosen address. [inputType] is an android.text.InputType class: 2 (number) or 3 (phone).
 */
class EntranceSheetData {
    private var addressValue: String = ""
    private var entranceHintValue: String? = null
    private var entranceLabelValue: String? = null
    private var entranceValue: String = ""
    private var titleValue: String? = null
    private var descriptionValue: String? = null
    /**
     * Starts at 0 until setMaxLength is called.
     */
    private var maxLengthValue: Int = 0
    private var addressLabelResValue: Int = 0
    private var okInfoResValue: Int = 0
    private var okLabelResValue: Int = 0
    private var cancelInfoResValue: Int = 0
    private var cancelLabelResValue: Int = 0
    /**
     * 0 is InputType.TYPE_NULL, so callers are expected to set 2 or 3 before the sheet reads this
     * value.
     */
    private var inputTypeValue: Int = 0

    val address: String get() = addressValue
    val entranceHint: String? get() = entranceHintValue
    val entranceLabel: String? get() = entranceLabelValue
    val entrance: String get() = entranceValue
    val title: String? get() = titleValue
    val description: String? get() = descriptionValue
    val maxLength: Int get() = maxLengthValue
    val addressLabelRes: Int get() = addressLabelResValue
    val okInfoRes: Int get() = okInfoResValue
    val okLabelRes: Int get() = okLabelResValue
    val cancelInfoRes: Int get() = cancelInfoResValue
    val cancelLabelRes: Int get() = cancelLabelResValue
    val inputType: Int get() = inputTypeValue

    /**
     * Each setter only stores its value. None of them checks the value or changes another field.
     */
    fun setAddress(value: String) { addressValue = value }
    fun setEntranceHint(value: String?) { entranceHintValue = value }
    fun setEntranceLabel(value: String?) { entranceLabelValue = value }
    fun setEntrance(value: String) { entranceValue = value }
    fun setTitle(value: String?) { titleValue = value }
    fun setDescription(value: String?) { descriptionValue = value }
    fun setMaxLength(value: Int) { maxLengthValue = value }
    fun setAddressLabelRes(@StringRes value: Int) { addressLabelResValue = value }
    fun setOkInfoRes(@StringRes value: Int) { okInfoResValue = value }
    fun setOkLabelRes(@StringRes value: Int) { okLabelResValue = value }
    fun setCancelInfoRes(@StringRes value: Int) { cancelInfoResValue = value }
    fun setCancelLabelRes(@StringRes value: Int) { cancelLabelResValue = value }
    fun setInputType(value: Int) { inputTypeValue = value }

    /**
     * Only the address and entrance are printed, so logs leave out the titles, hints and resource
     * ids.
     */
    override fun toString(): String = "EntranceSheetData(address=$addressValue, entrance=$entranceValue)"
}

/*
 * Wraps one order field with the user's current entry and display settings so it can be edited and
 * checked on screen. The derived getters read orderField.type to pick reference titles, note
 * detail keys and whether a suggestion is required. isInputAllowed checks text against
 * suggestedInputList unless free text is allowed. getCounterText and getCharLimit share the
 * per-field charLimit, falling back to the shared defaultCharLimit when it is not positive.
 */
package com.veldevia.android.redesign.model.additionalfields

import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import java.io.Serializable

class InternalAdditionalFieldsUiDataModel constructor(val orderField: OrderField, var currentUserSelection: String = "", val maxCounter: Int = Int.MAX_VALUE) : Serializable {

    var isPickupNote: Boolean = false
    var isDestinationNote: Boolean = false
    var isVerticalScrollBarEnabled = false
    var isFlightNumber = false
    var allowFreeText: Boolean = false
    var stringCounter: String? = null
    var flowType: ContactFlowType? = null
    private var charLimit: Int = 0
    var validateByServerList: Boolean = false
    var screenType: AdditionalFieldsScreenType = AdditionalFieldsScreenType.ConfirmationDrawer
    var suggestedInputList: List<String> = emptyList()
    var screenTitle: String = ""
    var screenSubtitle: String = ""
    var freeTextMaxLine: Int = 5
    var predefinedInput: String = ""
    /** The input's hint (null: the input shows none). */
    var hint: String? = null
    /** Whether the input takes several lines. */
    var isMultiLine: Boolean = false
    /** Whether the value is picked from a list of suggestions. */
    var isListSelection: Boolean = false

    val referenceId: String?
        get() = if ("reference" == orderField.type) (orderField as ReferenceOrderField).parentName else null

    /**
     * A pickup note wins over a destination note if both flags are set; if neither is set, the
     * field's own type is used.
     */
    val detailsType: String?
        get() = if (isPickupNote) "pickup_address_details" else if (isDestinationNote) "destination_address_details" else orderField.type

    val detailsName: String?
        get() = if (isPickupNote || isDestinationNote) "address_details" else orderField.typeForDriver

    val fieldTitle: String
        get() {
            when (orderField.type) {
                "reference" -> (orderField as? ReferenceOrderField)?.let { return it.title }
                "generic", "note_to_supplier" -> (orderField as? GenericOrderField)?.let { return it.title }
            }
            return ""
        }

    /**
     * True if the field is a reference field that has dependent sons
     */

    val hasReferenceSons: Boolean
        get() {
            if ("reference" == orderField.type) {
                val referenceField = orderField as ReferenceOrderField
                val sons = referenceField.dependentSons
                return sons != null && sons.size > 0
            }
            return false
        }

    val requiresSuggestion: Boolean
        get() = "reference" == orderField.type && !allowFreeText

    fun isInputAllowed(inputToTest: String): Boolean {
        // Empty text passes, while text of only whitespace fails, before any list check is made.
        if (inputToTest.isEmpty()) {
            return true
        }
        if (inputToTest.trim() == "") {
            return false
        }
        // Without free text, the entry must equal a suggestion ignoring case, so "abc" matches
        // "ABC"; an empty suggestion list rejects every non-blank entry.
        if (!allowFreeText) {
            for (input in suggestedInputList) {
                if (input.equals(inputToTest, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }
        return true
    }

    fun getCounterText(editableContent: String): String? {
        // The counter appears from 80% of the limit: with the default 500, 399 characters give
        // null and 400 give "400/500".
        return if (editableContent.length < getCharLimit() * .8) null else "${editableContent.length}/${getCharLimit()}"
    }

    fun getCharLimit(): Int {
        // A zero or negative charLimit counts as unset, so the companion default applies; changing
        // defaultCharLimit affects every instance without its own limit.
        return if (charLimit > 0) charLimit else defaultCharLimit
    }

    fun setCharLimit(charLimit: Int) {
        this.charLimit = charLimit
    }

    companion object {
        private const val serialVersionUID = -29918L
        var defaultCharLimit = 500
    }
}

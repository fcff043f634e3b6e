package unnamed

import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel

/**
 * What the user entered in an order's additional fields: flight number (with the flight tracker's
 * details of it when it was checked), the pickup comment and
 * the passenger (destination) note, notes to the supplier, generic, counter and reference field
 * values (keyed by field name), the parcels of a delivery, and the names of conditional reference
 * fields the user added.
 */
data class VisibleFieldsSource(
    val flightNumber: String? = null,
    val flightDetails: AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData? = null,
    val comment: String? = null,
    val passengerNote: String? = null,
    val privateNoteToSupplier: String? = null,
    val businessNoteToSupplier: String? = null,
    val genericFieldValues: Map<String, String> = emptyMap(),
    val counterFieldValues: Map<String, Int> = emptyMap(),
    val referenceFieldValues: Map<String, String> = emptyMap(),
    val addedReferenceFields: Set<String> = emptySet(),
    val parcelDetails: List<Any> = emptyList(),
) {
    /** The note for the pickup: the comment. */
    val pickupNote: String?
        get() = comment

    /** The note for the destination: the passenger note. */
    val destinationNote: String?
        get() = passengerNote

    val genericValues: Map<String, String>
        get() = genericFieldValues

    val counterValues: Map<String, Int>
        get() = counterFieldValues

    val referenceValues: Map<String, String>
        get() = referenceFieldValues

    /** Reference fields shown although the class hides them: the ones the user added. */
    val visibleFields: Set<String>
        get() = addedReferenceFields

    /** The parcels of a delivery. */
    val packages: List<Any>
        get() = parcelDetails

    /** The reference fields the user chose a value for. */
    val selectedReferenceKeys: Set<String>
        get() = referenceFieldValues.keys

    /**
     * @return the note to the supplier for a business or a private class, null when none
     */
    fun getNoteToSupplier(isBusiness: Boolean): String? =
        if (isBusiness) businessNoteToSupplier else privateNoteToSupplier

    /** The note sent with the order; the same as getNoteToSupplier. */
    fun getNote(isBusiness: Boolean): String? = getNoteToSupplier(isBusiness)
}

package unnamed

/**
 * What the user entered in an order's additional fields: flight number, notes, generic, counter
 * and reference field values (keyed by field name), the packages of a delivery, and the names of
 * reference fields the user made visible although the class hides them.
 */
data class VisibleFieldsSource(
    val flightNumber: String? = null,
    val pickupNote: String? = null,
    val destinationNote: String? = null,
    val privateNoteToSupplier: String? = null,
    val businessNoteToSupplier: String? = null,
    val genericValues: Map<String, String> = emptyMap(),
    val counterValues: Map<String, Int> = emptyMap(),
    val referenceValues: Map<String, String> = emptyMap(),
    val visibleFields: Set<String> = emptySet(),
    val packages: List<Any> = emptyList(),
) {
    /** The reference fields the user chose a value for. */
    val selectedReferenceKeys: Set<String>
        get() = referenceValues.keys

    /**
     * @return the note to the supplier for a business or a private class, null when none
     */
    fun getNoteToSupplier(isBusiness: Boolean): String? =
        if (isBusiness) businessNoteToSupplier else privateNoteToSupplier

    /** The note sent with the order; the same as getNoteToSupplier. */
    fun getNote(isBusiness: Boolean): String? = getNoteToSupplier(isBusiness)
}

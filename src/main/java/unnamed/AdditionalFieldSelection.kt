package unnamed

import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel

/**
 * One value the user entered in an order's additional fields. ClassStateCalculator folds it into
 * the order's VisibleFieldsSource (the field each variant sets is named on the variant).
 */
sealed class AdditionalFieldSelection {

    /** The note to the supplier (business or private by the selected class). */
    data class NoteToDriver(val note: String) : AdditionalFieldSelection()

    /**
     * The flight number; an empty number with null details clears the flight. flightDetails are
     * the flight tracker's details of the number, when it was looked up.
     */
    data class FlightNumber(
        val flightNumber: String,
        val flightDetails: AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData?,
    ) : AdditionalFieldSelection()

    /** The comment for the pickup. */
    data class PickupNote(val note: String) : AdditionalFieldSelection()

    /** The passenger note for the destination. */
    data class DestinationNote(val note: String) : AdditionalFieldSelection()

    /** A generic field's value, keyed by the field name. */
    data class CustomField(val key: String, val value: String) : AdditionalFieldSelection()

    /** A counter field's value, keyed by the field name. */
    data class OtherField(val key: String, val value: Int) : AdditionalFieldSelection()

    /** A reference field's chosen value, keyed by the field name (its dependent fields follow it). */
    data class DependentField(val key: String, val value: String) : AdditionalFieldSelection()

    /** The parcels of a delivery. */
    data class DeliveryPackages(val packages: List<Any>) : AdditionalFieldSelection()
}

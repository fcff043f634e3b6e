package unnamed

/**
 * The state of the trip's charge details for the order being confirmed (GettFlow.charge()
 * .chargeStates()): nothing loaded yet, or the loaded details, whose pickup the confirmation
 * errors describe (an unsupported pickup area names the pickup by its description).
 */
sealed class ChargeState {

    /** No charge details yet for the current order. */
    data object Loading : ChargeState()

    data class Loaded(private val details: Details) : ChargeState() {
        fun details(): Details = details
    }

    /** The loaded charge details: the pickup they were computed for. */
    data class Details(private val pickup: Stop) {
        fun pickup(): Stop = pickup
    }

    /** A stop of the charged trip, described as the user sees it (its address text). */
    data class Stop(private val description: String) {
        fun description(): String = description
    }
}

package unnamed

/**
 * Analytics names of the ride cancellation reasons, by the reason ids the cancellation sheet hands
 * out (the same ids Enums.CancellationReason turns into texts).
 */
object CancellationReasonNames {

    @JvmStatic
    fun forId(reasonId: Int): String = when (reasonId) {
        0 -> "mistake"
        2 -> "street_hail"
        3 -> "driver"
        4 -> "eta"
        else -> reasonId.toString()
    }
}

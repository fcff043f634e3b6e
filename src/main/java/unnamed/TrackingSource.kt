package unnamed

/**
 * The place an action was started from, as reported with analytics events and ride actions.
 * A source made from a numeric code reports that code; [orderFlow] is the order flow screen.
 */
class TrackingSource private constructor(val code: Int?, val key: String) {

    override fun equals(other: Any?): Boolean =
        other is TrackingSource && other.code == code && other.key == key

    override fun hashCode(): Int = 31 * (code ?: 0) + key.hashCode()

    override fun toString(): String = key

    companion object {
        @JvmStatic
        fun fromCode(code: Int): TrackingSource = TrackingSource(code, code.toString())

        @JvmStatic
        fun orderFlow(): TrackingSource = TrackingSource(null, "order_flow")
    }
}

package unnamed

/**
 * A ride's estimated time (of pickup or arrival) as epoch milliseconds, or null while the server has
 * sent none; [valueOrZero] reads a missing ETA as 0 (callers hide the label then).
 */
data class EtaTime(val value: Long? = null) {
    val valueOrZero: Long get() = value ?: 0L
}

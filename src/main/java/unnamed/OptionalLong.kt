/*
 * Holds a Long that may be absent, either as Data or as the Absent singleton.
 */
package unnamed

sealed class OptionalLong {
    data class Data(val value: Long) : OptionalLong()
    object Absent : OptionalLong()

    val valueOrNull: Long? get() = (this as? Data)?.value
    /**
     * Absent and Data(0) both give 0 here, so use valueOrNull to tell them apart.
     */
    val valueOrZero: Long get() = (this as? Data)?.value ?: 0L
}

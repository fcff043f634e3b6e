package unnamed

/**
 * The pickup offsets a flight check offers (minutes after landing): the preset one and the others
 * the rider may choose. Either may be absent; the flight screens then show no offset row.
 */
class OffsetConfig(
    private val defaultOffset: Int?,
    private val alternativeOffsets: List<Int>?,
) {
    fun defaultOffset(): Int? = defaultOffset

    fun alternativeOffsets(): List<Int>? = alternativeOffsets
}

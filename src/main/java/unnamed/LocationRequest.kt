package unnamed

/**
 * A tap on the pager's current-location row: its row and the list it sits in. The location is
 * looked up before it is handled as a [SelectedLocation].
 */
data class LocationRequest(
    private val position: Int,
    private val listType: String
) {
    fun position(): Int = position

    fun listType(): String = listType
}

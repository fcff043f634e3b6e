package unnamed

/**
 * Represents parameters of a clickable part of a text marked with the given tag.
 *
 * @param tag [String]. Tag of the clickable part. Can be empty.
 * @param start [Int]. Holds value of the start character of the part that will
 * be available for clicking.
 * @param end [Int]. Holds value of the end character of the part that will
 * be available for clicking.
 * @param click [Function] with no parameters and no return value. Called when the part is clicked.
 */
data class ClickableTextParams(
    val tag: String = "",
    val start: Int = 0,
    val end: Int = 0,
    val click: () -> Unit = {}
)

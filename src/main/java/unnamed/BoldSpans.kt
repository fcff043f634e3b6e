package unnamed

/**
 * A text with its "**bold**" markers removed ([plainText]) and the inclusive ranges of the
 * formerly marked parts in it ([rangeList]), as String.parseBoldSpans gives them.
 */
data class BoldSpans(
    val plainText: String,
    val rangeList: List<IntRange>,
) {
    /** The text under the name the pop-up reads it by. */
    val text: String
        get() = plainText

    /** The bold ranges under the name the pop-up reads them by. */
    val spans: List<IntRange>
        get() = rangeList
}

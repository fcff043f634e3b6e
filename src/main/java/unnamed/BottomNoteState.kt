/*
 * Immutable pair of an integer icon and a text, defaulting to zero and an empty string.
 */
package unnamed

data class BottomNoteState(
    val icon: Int = 0,
    val text: String = ""
)

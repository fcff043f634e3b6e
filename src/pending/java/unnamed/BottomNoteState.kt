package unnamed

internal data class BottomNoteState(
    val icon: Int = 0,
    val text: String = ""
)

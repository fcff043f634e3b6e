package unnamed

/**
 * The title line above a locations list: its [title], drawn only while [isVisible].
 */
data class HeaderTitleParams(
    val title: String,
    val isVisible: Boolean,
)

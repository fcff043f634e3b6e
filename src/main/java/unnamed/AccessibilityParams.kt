package unnamed

/**
 * What TalkBack reads for an entity besides its name: a specific description, and whether that
 * description is used instead of the generic one.
 */
data class AccessibilityParams(
    val description: String = "",
    val hasDescription: Boolean = false
)

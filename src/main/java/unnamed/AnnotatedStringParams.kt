package unnamed

/**
 * A text shown with an annotation after it, which the list item draws in its own style.
 */
data class AnnotatedStringParams(
    val text: String = "",
    val annotation: String = ""
)

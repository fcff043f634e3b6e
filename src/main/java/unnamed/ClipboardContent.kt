package unnamed

/**
 * Text that goes to the system clipboard together with a toast: label is the clip's description,
 * text its content.
 */
data class ClipboardContent(
    val label: String,
    val text: String,
)

/*
 * Bundles visibility, text and a click callback; by default hidden, with a callback that does
 * nothing.
 */
package unnamed

data class ScrumTextsParams(
    val isVisible: Boolean = false,
    val text: String = "",
    val onClick: () -> Unit = {},
)

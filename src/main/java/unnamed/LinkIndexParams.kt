/*
 * Marks a text span by start and end index, with an optional link and bold flag.
 */
package unnamed

data class LinkIndexParams(
    val startIndex: Int,
    val endIndex: Int,
    val linkUrl: String = "",
    val isBold: Boolean = false,
)

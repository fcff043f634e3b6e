package unnamed

/**
 * Picks the label a button shows: the server text when it has any, otherwise the app's own string.
 */
object TextResolver {

    @JvmStatic
    fun resolve(text: String?, fallback: String): String =
        if (text.isNullOrBlank()) fallback else text
}

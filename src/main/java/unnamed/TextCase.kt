package unnamed

import java.util.Locale

/** Letter-case helpers for texts shown on buttons and titles. */
object TextCase {

    /** The text with its first character in title case (device locale); the rest stays as given. */
    fun capitalize(text: String): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}

package unnamed

import java.util.Locale

/** The text as a label shows it: its first letter upper case ("save" -> "Save"), the rest as it is. */
fun String.toDisplayCase(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/*
 * Null-aware emptiness checks and string helpers for digits, name checks, safe splitting, literal
 * substring search and initials.
 */
package com.veldevia.android.redesign.extentions

inline fun CharSequence?.isNotNullOrEmpty(): Boolean = !(this == null || this.isEmpty())

inline fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean = !(this == null || this.isEmpty())

fun String.containsNumbers(): Boolean {
    return ".*\\d.*".toRegex().containsMatchIn(this)
}

fun String.digitsOnly() = replace("[^0-9]".toRegex(), "")

fun CharSequence?.isNotNullOrBlank(): Boolean = !(this == null || this.isBlank())

fun String.isValidName(): Boolean {
    // Each character must be a letter, space separator or punctuation, so digits or symbols fail
    // and an empty string passes.
    val regex = "\\p{L}|\\p{Zs}|\\p{P}".toRegex()
    repeat(this.length) {
        val bool = regex.containsMatchIn(this[it].toString())
        if (!bool) return false
    }
    return true
}

fun String.safeSubstringFromSplit(valueForSplit: String, index: Int): String {
    val x = this.split(valueForSplit)
    // Returns an empty string when the index is past the parts, e.g. "a-b" split on "-" at index
    // 2.
    return if(x.isNotEmpty() && x.size > index) x[index]
    else ""
}

fun String?.substringsRangeIndexes(
    substring: String,
    ignoreCase: Boolean = true
): List<IntRange> {
    val regexOptions = if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else kotlin.collections.setOf()
    // The substring is matched literally, not as a pattern
    val regex = Regex(Regex.escape(substring), regexOptions)
    // A null receiver gives an empty list, and matches don't overlap, e.g. "aa" in "aaa" gives
    // only 0..1.
    return regex.findAll(this ?: "").map { it.range }.toList()
}

fun String.uppercaseFirstTwoInitials(): String {
    if (this.isEmpty())
        return ""

    val data = StringBuilder()

    for ((idx, tmp) in this.split(" ").withIndex()) {

        // Only the first two space-separated words count, so "ann marie lee" gives "AM". Empty
        // words from double spaces add nothing.
        if (idx > 1)
            break

        if (tmp.isNotEmpty())
            data.append(tmp[0])
    }

    return data.toString().uppercase()
}

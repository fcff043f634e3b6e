package unnamed

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Input filters for free-text fields. [FilterBuilder.filter] holds the filters a name field gets:
 * one that drops emoji (surrogate pairs and other symbols) from what is typed or pasted, as the
 * favourite name field of the pager version of the summary screen does with its emoji filter.
 */
class TextFilters {

    class FilterBuilder {
        val filter: Array<InputFilter> = arrayOf(EmojiDropFilter())
    }

    /**
     * Keeps every character of the inserted text except emoji; returns null (accept as is) when
     * nothing had to be dropped.
     */
    class EmojiDropFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): CharSequence? {
            val kept = SpannableStringBuilder()
            var dropped = false
            var index = start
            while (index < end) {
                val codePoint = Character.codePointAt(source, index)
                val length = Character.charCount(codePoint)
                if (isEmoji(codePoint)) {
                    dropped = true
                } else {
                    kept.append(source, index, index + length)
                }
                index += length
            }
            return if (dropped) kept else null
        }

        private fun isEmoji(codePoint: Int): Boolean {
            val type = Character.getType(codePoint)
            return type == Character.SURROGATE.toInt() ||
                type == Character.OTHER_SYMBOL.toInt() ||
                Character.isSupplementaryCodePoint(codePoint) && !Character.isLetterOrDigit(codePoint)
        }
    }
}

package unnamed

import androidx.annotation.DrawableRes

/**
 * What is known about a card brand from the start of its number (AddCreditCardManager's
 * validateCardNumber): how many digits the number has ([pattern]), how they are grouped
 * ([spacing], e.g. 4, 4, 4, 4), the longest input the number field takes ([maxLength]), the
 * length of its security code ([cvvLength]) and the brand's icon ([iconRes]).
 */
data class CardInfo(
    val pattern: Pattern,
    val spacing: List<Int>,
    val maxLength: Int,
    val cvvLength: Int,
    @DrawableRes val iconRes: Int,
) {
    /** The number of digits a full card number of this brand has. */
    data class Pattern(val digitCount: Int)

    /**
     * The digits of [number] (anything else dropped, at most [Pattern.digitCount] of them) in
     * their groups, joined by '-' as in the field's hint "0000-0000-0000-0000".
     */
    fun format(number: String): String {
        val digits = number.filter { it.isDigit() }.take(pattern.digitCount)
        if (spacing.isEmpty()) return digits
        val groups = ArrayList<String>()
        var start = 0
        for (size in spacing) {
            if (start >= digits.length) break
            val end = minOf(start + size, digits.length)
            groups.add(digits.substring(start, end))
            start = end
        }
        if (start < digits.length) groups.add(digits.substring(start))
        return groups.joinToString("-")
    }
}

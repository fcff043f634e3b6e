/*
 * Card-number format whose brand index depends only on whether the input is empty or valid.
 */
package unnamed

class CreditCardNumberFormatter : CardNumberFormat("", -1,
        IntRange(19, 19), 3, intArrayOf(4, 4, 4, 4)) {
    override fun resolveBrandIndex(originalString: String): Int {
        // Empty input gives 0, valid input gives 2, and anything else gives 1.
        return if(originalString.isNotEmpty()) if(isValidNumber(originalString)) 2 else 1 else 0
    }
}

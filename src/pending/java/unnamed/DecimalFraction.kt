/*
 * Stores a fraction as an integer over ten to the power of digits. It compares, equates and prints
 * fractions after scaling them to a common digit count.
 */
package unnamed

import kotlinx.datetime.internal.POWERS_OF_TEN

internal class DecimalFraction(
    val fractionalPart: Int,
    val digits: Int
) : Comparable<DecimalFraction> {
    init {
        require(digits >= 0) { "Digits must be non-negative, but was $digits" }
    }

    override fun compareTo(other: DecimalFraction): Int {
        val maxDigits = maxOf(digits, other.digits)
        // For example, 5 with 1 digit (0.5) against 50 with 2 digits scales to 50 against 50, so
        // the two are equal.
        return this.withDigits(maxDigits).compareTo(other.withDigits(maxDigits))
    }

    /**
     * Scaling up multiplies. Scaling down uses integer division, which truncates: 123 with 3
     * digits scaled to 1 digit gives 1.
     */
    fun withDigits(newDigits: Int): Int {
        return when {
            newDigits == digits -> fractionalPart
            newDigits > digits -> fractionalPart * POWERS_OF_TEN[newDigits - digits]
            else -> fractionalPart / POWERS_OF_TEN[digits - newDigits]
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is DecimalFraction && compareTo(other) == 0
    }

    override fun hashCode(): Int {
        throw UnsupportedOperationException("DecimalFraction is not supposed to be used as a hash key")
    }

    override fun toString(): String {
        val factor = POWERS_OF_TEN[digits]
        // Adding factor pads the remainder with leading zeros before the leading 1 is removed: 5
        // with 3 digits gives 1005, then "005", so it prints 0.005.
        return "${fractionalPart / factor}.${(factor + fractionalPart % factor).toString().removePrefix("1")}"
    }
}

/*
 * Describes one card brand by its digit-count range, CVV length and digit grouping. It formats,
 * validates and classifies entered numbers, and subclasses supply the brand lookup. Spaces are
 * stripped before each check.
 */
package unnamed

import android.text.TextUtils

abstract class CardNumberFormat(val name: String, val image: Int, val numberOfCardDigits: IntRange, val numberOfCvvDigits: Int, val groupPattern: IntArray) {

  abstract fun resolveBrandIndex(originalString: String): Int

  /**
   * Inserts spaces after each group except the last. With pattern 4,4,4,4 the positions are 4, 9
   * and 14.
   */
  fun formatNumber(originalString: String): String {
    val unformatted = StringBuffer(originalString.replace(" ", ""))
    // Starts at -1 so that the first position equals the first group size.
    var countSpacesAdded = -1

    for (spacePosition in 0 until groupPattern.size - 1) {
      countSpacesAdded += groupPattern[spacePosition] + 1  // +1 to account for early insertions
      // Skips positions past the text, so a partial number gets no trailing space.
      if (countSpacesAdded < unformatted.length) {
        unformatted.insert(countSpacesAdded, ' ')
      }
    }

    return unformatted.toString()
  }

  fun isValidNumber(originalString: String): Boolean {
    val adjustedNumber = originalString.replace(" ", "")
    val adjustedLength = adjustedNumber.length
    // The short-number case tests the original string, spaces included, and skips the Luhn check.
    return (adjustedLength in numberOfCardDigits.start..numberOfCardDigits.endInclusive && passesLuhnCheck(adjustedNumber)
            || isShortNumber(originalString))
  }

  fun isShortNumber(ccNumber: String) = ccNumber.length in 8..9

  /**
   * Yields 0 when the stripped text holds non-digits.
   */
  fun resolveBrand(originalString: String): Int =
          originalString.replace(" ", "").takeIf(TextUtils::isDigitsOnly)
                  ?.let(this::resolveBrandIndex)
                  ?: 0

  // Every second digit counted from the right is doubled
  fun passesLuhnCheck(ccNumber: String) =
          (ccNumber.indices.reversed().sumBy { idx ->
            val sub = ccNumber.substring(idx, idx + 1).toInt()
            if ((ccNumber.length - 1 - idx) % 2 == 0) {
              sub
            } else {
              // Adds the digits of the doubled value: 7 doubles to 14, and 14 % 10 + 7 / 5 gives 4
              // + 1 = 5.
              sub * 2 % 10 + sub / 5
            }
          }) % 10 == 0
}

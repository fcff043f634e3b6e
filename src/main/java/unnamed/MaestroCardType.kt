/*
 * Describes Maestro cards to CardNumberFormat and grades a typed number. resolveBrandIndex returns
 * 0 when no prefix matches, 1 on a prefix match, and 2 when the prefix matches and isValidNumber
 * also accepts the number.
 */
package unnamed

import com.veldevia.gettdesign.R

class MaestroCardType : CardNumberFormat(
    "Maestro",
    R.drawable.ic_payment_master_card,
    12..19,
    3,
    intArrayOf(4, 4, 4, 4)
) {

    override fun resolveBrandIndex(originalString: String): Int {

        var brandIndex = 0

        if (originalString.length >= 3) {
            if (originalString.substring(0, 3).toInt() == 639) {
                brandIndex = 1
            }
        }

        if (originalString.length >= 2) {
            // If the leading characters are not digits, toInt throws. Prefixes 50, 56, 57, 58 and
            // 67 match, so "5712" gives 1, while a full valid number starting with 57 gives 2.
            val twoDigitsNumber = originalString.substring(0, 2).toInt()
            if (twoDigitsNumber == 50 ||
                twoDigitsNumber == 67 ||
                twoDigitsNumber in 56 until 59
            ) {
                brandIndex = 1
            }
        }

        if (brandIndex == 1 && isValidNumber(originalString)) {
            brandIndex = 2
        }

        return brandIndex
    }
}

/*
 * Describes China Union Pay cards to CardNumberFormat: 16 to 19 digits, a 3-digit CVV and groups
 * of four. It also scores how well a typed number matches the brand.
 */
package unnamed

import com.veldevia.android.R

class ChinaUnionPayCardType : CardNumberFormat(
    name = "China Union Pay",
    image = R.drawable.ic_cc_cup,
    numberOfCardDigits = IntRange(16, 19),
    numberOfCvvDigits = 3,
    groupPattern = intArrayOf(4, 4, 4, 4)
) {
    override fun resolveBrandIndex(originalString: String): Int {
        var result = 0

        if (originalString.length >= 4) {
            val prefix4 = originalString.substring(0, 4).toInt()
            if (prefix4 in 8100..8171) {
                result = 1
            }
        }

        if (originalString.length >= 2) {
            val prefix2 = originalString.substring(0, 2).toInt()

            if (prefix2 == 62) {
                result = 1
            }
        }

        // 0 means no match, 1 a prefix match (62, or 8100–8171), 2 a prefix match that passes
        // isValidNumber; e.g. "8150…" gives 1, or 2 if valid. The prefixes go through toInt, so
        // input must be digits only.
        return if (result == 1 && isValidNumber(originalString)) 2 else result

    }
}

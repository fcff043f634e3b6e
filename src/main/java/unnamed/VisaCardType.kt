/*
 * Visa card format whose brand index is 0 unless the number starts with '4', then 2 if
 * isValidNumber accepts it, else 1.
 */
package unnamed

import com.veldevia.gettdesign.R

class VisaCardType : CardNumberFormat("Visa", R.drawable.ic_payment_visa, IntRange(16, 16), 3, intArrayOf(4, 4, 4, 4)) {

    override fun resolveBrandIndex(originalString: String): Int {
        return when {
            originalString.isNotEmpty() && originalString[0] == '4' ->
                if (this.isValidNumber(originalString)) 2 else 1
            else -> 0
        }
    }
}

package unnamed

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView

/**
 * Collection of utility functions which help to determine whether a view
 * contains sensitive information
 */
internal object ViewFilters {

    /**
     * If the specified view is a TextView holding a password, card number, person name,
     * postal address, phone number or email - this function returns `true`.
     * Otherwise - returns false.
     *
     * @param view one of the view hierarchy items that user see and interact with
     *
     * @return true if view contains sensitive information, false otherwise
     */
    @JvmStatic
    fun isSensitiveField(view: View?): Boolean {
        // While CrashShield flags this class as crashing, every view counts as not sensitive and
        // no check runs.
        if (CrashShield.isObjectCrashing(ViewFilters::class.java)) {
            return false
        }
        // Any throwable in a check goes to CrashShield and counts as not sensitive, so this method
        // never throws.
        return runCatching {
            if (view !is TextView) {
                return@runCatching false
            }

            // Checks short-circuit, so the first match ends the evaluation. Views that are not
            // TextViews returned false above.
            return@runCatching isPasswordField(view)
                    || isCardNumber(view)
                    || isNumberPasswordField(view)
                    || isWebPasswordField(view)
                    || isPhoneField(view)
                    || isEmailField(view)
        }.getOrElse {
            CrashShield.handleThrowable(it, ViewFilters::class.java)
            false
        }
    }

    /**
     * Checks if current input value is valid Credit card number
     * @param view TextView to be checked
     * @return true if text value in given view is valid Credit card number, false otherwise
     */
    fun isCardNumber(view: TextView): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        return runCatching {
            // Whitespace is removed first, so grouped input such as "1234 5678 ..." is judged on
            // its digits alone. Between 12 and 19 characters must remain.
            val text = ViewTextUtils.getTextOfView(view).replace("\\s".toRegex(), "")
            if (text.length !in 12..19) {
                return false
            }
            var sum = 0
            var isSecond = false
            // Luhn checksum, walked from the rightmost digit. Every second digit from the right is
            // doubled.
            for (i in text.length - 1 downTo 0) {
                val ch = text[i]
                // Any non-digit left after stripping whitespace rejects the whole value.
                if (!ch.isDigit()) {
                    return false
                }
                var digit = ch.digitToInt()
                if (isSecond) {
                    digit *= 2
                    if (digit > 9) {
                        // A doubled digit above 9 is reduced by its digit sum. For example, 7
                        // doubled is 14, giving (14 % 10) + 1 = 5.
                        digit = (digit % 10) + 1
                    }
                }
                sum += digit
                isSecond = !isSecond
            }
            return sum % 10 == 0
        }.getOrElse {
            CrashShield.handleThrowable(it, this)
            false
        }
    }

    /**
     * Checks if field is for Email input
     * @param view TextView to be checked
     * @return true if field should be treated as Email TextEdit, false otherwise
     */
    fun isEmailField(view: TextView): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        return runCatching {
            // Only an inputType exactly equal to this variation value matches. Any other value
            // falls through to the text check.
            if (view.inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true
            }

            val text = ViewTextUtils.getTextOfView(view)
            return if (text.isNullOrEmpty()) {
                false
            } else {
                // The whole text must match the email pattern. A field that merely contains an
                // address elsewhere in its text does not count.
                return Patterns.EMAIL_ADDRESS.matcher(text).matches()
            }
        }.getOrElse {
            CrashShield.handleThrowable(it, this)
            false
        }
    }

    /**
     * Checks if field is for Password input
     * @param view TextView to be checked
     * @return true if field should be treated as Password TextEdit, false otherwise
     */
    fun isPasswordField(view: TextView): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        return runCatching {
            if (view.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return true
            }

            // A field masked with PasswordTransformationMethod counts whatever its inputType is.
            return view.transformationMethod is PasswordTransformationMethod
        }.getOrElse {
            CrashShield.handleThrowable(it, this)
            false
        }
    }

    /**
     * Checks if field is for person name input
     * @param view TextView to be checked
     * @return true if field input type is person name, false otherwise
     */
    fun isNumberPasswordField(view: TextView): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        return runCatching {
            return view.inputType == InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        }.getOrElse {
            CrashShield.handleThrowable(it, this)
            false
        }
    }

    fun isPhoneField(view: TextView): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        return runCatching {
            return view.inputType == InputType.TYPE_CLASS_PHONE
        }.getOrElse {
            CrashShield.handleThrowable(it, this)
            false
        }
    }

    /**
     * Checks if field is for postal address input
     * @param view TextView to be checked
     * @return true if field input type is postal address, false otherwise
     */
    fun isWebPasswordField(view: TextView): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        return runCatching {
            return view.inputType == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        }.getOrElse {
            CrashShield.handleThrowable(it, this)
            false
        }
    }

}

package unnamed

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.veldevia.android.redesign.ui.login.countryselector.Country

/** Checks a phone number typed for a country (libphonenumber's rules for that region). */
object PhoneValidator {

    /** The outcome of [validate]: invalid when the number can't be a number of that country. */
    data class Result(val isInvalid: Boolean)

    fun validate(number: String, country: Country): Result {
        val util = PhoneNumberUtil.getInstance()
        val isValid = try {
            util.isValidNumber(util.parse(number, country.iso.uppercase()))
        } catch (e: NumberParseException) {
            false
        }
        return Result(isInvalid = !isValid)
    }
}

/*
 * Normalizes and validates phone numbers for a selected CountryItem, and rewrites a default scrum
 * server URL. validatePhoneNumberWithGoogle checks input with libphonenumber and falls back to
 * validatePhoneNumber when parsing throws. That fallback first runs normalizePhoneNumber, whose
 * two prefix tests decide what to strip before the global code is prepended, then checks length
 * and digits. Calls share no state, and each validation returns a new ValidatePhoneParams.
 */
package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneValidation {
  /**
   * Flags start false and the number starts empty; each validator sets only the fields its path
   * reaches.
   */
  data class ValidatePhoneParams(
    var userPhoneNumber: String = "",
    var shouldShowPhoneRational: Boolean = false,
    var invalidPhoneNumber: Boolean = false,
    var useLocalFormatting: Boolean = false
  )

  companion object Helpers {
    /**
     * Carries the scrum number from the saved URL into the default URL. For example, saved scrum7
     * and a default containing scrum12 give the default with scrum12 replaced by scrum7, since the
     * pattern takes all trailing digits.
     */
    fun extractScrumUrl(oldSavedScrum: String?, defaultScrumUrl: String): String {
      Logger.log("extractScrumUrl oldSavedScrum: $oldSavedScrum, defaultScrumUrl: $defaultScrumUrl")
      if (oldSavedScrum != null) {
        if (oldSavedScrum.contains("taxiservice.example")) {
          Logger.log("Production URL detected in debug build, returning production URL")
          return ApplicationSettings.productionServerUrl!!
        }
        val scrumPattern = Regex("scrum\\d+")
        val scrumMatch = scrumPattern.find(oldSavedScrum)
        if (scrumMatch != null) {
          val defaultMatch = scrumPattern.find(defaultScrumUrl)
          val result =
            defaultMatch?.let {
              Logger.log("Found scrum number in config: ${scrumMatch.value}, replacing in default URL")
              defaultScrumUrl.replace(it.value, scrumMatch.value)
            }
          // Null when the default URL holds no scrum number, so the default is returned unchanged.
          if (result != null) {
            return result
          }
        }
      }
      return defaultScrumUrl
    }

    /**
     * Strips a local or country prefix, then prepends the global code. With code 380, locale code
     * 0 and length 12, both 0501234567 and 380501234567 give 380501234567, while 501234567 just
     * gets 380 prepended.
     */
    fun normalizePhoneNumber(phone: String, selectedCountry: CountryItem): String {
      val globalCode = selectedCountry.globalCode.toString()
      var normalizedPhone = phone

      if (isInternationalPrefixed(phone, selectedCountry)) {
        val localeLength = selectedCountry.localeCodeOrZero.toString().length
        normalizedPhone = phone.substring(localeLength)
      } else if (isCountryCodePrefixed(phone, selectedCountry)) {
        val countryLength = globalCode.length
        normalizedPhone = phone.substring(countryLength)
      }

      return globalCode + normalizedPhone
    }

    /**
     * True only when the number already has the country's full length and begins with its global
     * code; a length of 0 disables the test.
     */
    fun isCountryCodePrefixed(phoneNumber: String, selectedCountry: CountryItem): Boolean {
      val globalCode = selectedCountry.globalCode.toString()
      val length = selectedCountry.length
      if (length > 0 &&
          phoneNumber.length == length &&
          phoneNumber.startsWith(globalCode)) {
        return true
      }
      return false
    }

    fun isInternationalPrefixed(phoneNumber: String, selectedCountry: CountryItem): Boolean {
      val globalCode = selectedCountry.globalCode.toString()
      val localeCode = selectedCountry.localeCodeOrZero.toString()
      val phoneLength = phoneNumber.length
      val maxLength = selectedCountry.length

      // Holds when swapping the locale prefix for the global code would yield exactly the full
      // length, e.g. 3 + 10 == 12 + 1.
      val hasRequiredLength =
        maxLength > 0 && ((globalCode.length + phoneLength) == (maxLength + localeCode.length))
      val startsWithLocaleCode = phoneNumber.startsWith(localeCode)

      return hasRequiredLength && startsWithLocaleCode
    }

    fun validatePhoneNumber(
      userPhoneNumber: String,
      selectedCountry: CountryItem
    ): ValidatePhoneParams {
      Logger.log("validatePhoneNumberProcess")
      val response = ValidatePhoneParams()

      response.userPhoneNumber = normalizePhoneNumber(userPhoneNumber, selectedCountry)

      // A normalized number no longer than the global code has no subscriber digits; for example,
      // empty input becomes just 380.
      if (response.userPhoneNumber.length <= selectedCountry.globalCode.toString().length) {
        Logger.log("validatePhoneNumberProcess invalidPhoneNumber 1")
        response.invalidPhoneNumber = true
        response.shouldShowPhoneRational = true
        return response
      }

      // Format is checked only for countries with a known length; the pattern allows 11 or 12
      // digits and nothing else.
      if (selectedCountry.length > 0) {
        val hasInvalidFormat =
          !response.userPhoneNumber.matches(Regex("^([0-9]{11,12})$")) ||
            response.userPhoneNumber.length != selectedCountry.length
        if (hasInvalidFormat) {
          Logger.log("validatePhoneNumberProcess invalidPhoneNumber 2")
          response.invalidPhoneNumber = true
          return response
        }
      }

      // Tested on the raw input, not on the normalized number.
      response.useLocalFormatting = isInternationalPrefixed(userPhoneNumber, selectedCountry)
      return response
    }

    fun validatePhoneNumberWithGoogle(
      userPhoneNumber: String,
      selectedCountry: CountryItem
    ): ValidatePhoneParams {
      Logger.log("validatePhoneNumberWithGoogle")
      val phoneUtil = PhoneNumberUtil.getInstance()
      val response = ValidatePhoneParams()
      // Other types, such as VOIP or TOLL_FREE, are rejected.
      val allowed =
        arrayOf(
          PhoneNumberUtil.PhoneNumberType.MOBILE,
          PhoneNumberUtil.PhoneNumberType.FIXED_LINE,
          PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
        )
      try {
        val phone = phoneUtil.parse(userPhoneNumber, selectedCountry.iso)
        if (!phoneUtil.isValidNumberForRegion(phone, selectedCountry.iso)) {
          Logger.log("validatePhoneNumberWithGoogle invalidNumberForRegion ")
          response.invalidPhoneNumber = true
        } else {
          val type = phoneUtil.getNumberType(phone)
          if (type !in allowed) {
            Logger.log("validatePhoneNumberWithGoogle notAllowedType ${type.name}")
            response.invalidPhoneNumber = true
          } else {
            Logger.log("validatePhoneNumberWithGoogle success ")
            response.userPhoneNumber = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164)
            response.invalidPhoneNumber = false
          }
        }
      } catch (e: Exception) {
        // Any exception, such as a parse failure, hands the raw input to the digit-only validator
        // instead.
        Logger.logError(e)
        return validatePhoneNumber(userPhoneNumber, selectedCountry)
      }

      return response
    }
  }
}

package com.veldevia.android.redesign.ui.login.countryselector

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.composeables.ListEntry
import unnamed.Logger
import java.util.Locale

/**
 * The countries a phone number can belong to, taken from libphonenumber's regions: name in the
 * device language, ISO code, dialling code, the national number length of a mobile number, and the
 * flag drawable `ic_country_<iso>` when the app has one. Also formats phone numbers for display.
 */
object CountryFormatter {

    private const val FALLBACK_REGION = "GB"

    private val phoneNumberUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }

    private val countries: List<CountryItem> by lazy {
        phoneNumberUtil.supportedRegions
            .map { iso -> createCountry(iso) }
            .sortedBy { it.name.lowercase() }
    }

    private fun createCountry(iso: String): CountryItem.Country {
        val example = phoneNumberUtil.getExampleNumberForType(iso, PhoneNumberUtil.PhoneNumberType.MOBILE)
        return CountryItem.Country(
            countryName = Locale("", iso).displayCountry.ifEmpty { iso },
            countryIso = iso,
            countryGlobalCode = phoneNumberUtil.getCountryCodeForRegion(iso),
            countryId = iso.hashCode(),
            countryLength = example?.nationalNumber?.toString()?.length ?: 0,
            countryImageResourceId = flagResource(iso),
        )
    }

    /** The app's flag drawable for [iso] (ic_country_il for IL), 0 when it has none. */
    private fun flagResource(iso: String): Int {
        val context = GettApplication.getContext()
        return context.resources.getIdentifier("ic_country_${iso.lowercase()}", "drawable", context.packageName)
    }

    /** Every country, ordered by name. */
    fun getAllCountries(): List<CountryItem> = countries

    fun countries(): List<CountryItem> = getAllCountries()

    /** The country with the ISO code [iso] (any case), or null. */
    fun countryByIso(iso: String?): CountryItem? =
        iso?.let { code -> countries.firstOrNull { it.iso.equals(code, ignoreCase = true) } }

    /** The number parsed as an international one ("+" added to its digits), or null when it can't be. */
    fun parsePhoneNumber(phone: String): Phonenumber.PhoneNumber? {
        val digits = phone.filter { it.isDigit() }
        if (digits.isEmpty()) return null
        return try {
            phoneNumberUtil.parse("+$digits", null)
        } catch (e: NumberParseException) {
            Logger.log("parsePhoneNumber failed: ${e.errorType}")
            null
        }
    }

    /** The number parsed as dialled in [regionCode] (a "+" number in any region), or null when it can't be. */
    fun parsePhoneNumber(phone: String, regionCode: String?): Phonenumber.PhoneNumber? =
        try {
            phoneNumberUtil.parse(phone, regionCode)
        } catch (e: NumberParseException) {
            Logger.log("parsePhoneNumber failed: ${e.errorType}")
            null
        }

    /** The country of the ISO region [regionCode], or null. */
    fun getCountryByRegionCode(regionCode: String?): CountryItem? = countryByIso(regionCode)

    /** The ISO region of a parsed number ("GB"), or null for none or an unknown region. */
    fun getRegionCode(number: Phonenumber.PhoneNumber?): String? =
        number?.let { phoneNumberUtil.getRegionCodeForNumber(it) }

    /** The user's country: the saved or network country code, else the fallback region. */
    fun defaultCountry(): CountryItem =
        countryByIso(ApplicationSettings.getInstance().countryCode)
            ?: countryByIso(FALLBACK_REGION)
            ?: createCountry(FALLBACK_REGION)

    /** A row of the country list: the name, the dialling code, checked when it is the selected one. */
    fun createListEntry(country: CountryItem, isSelected: Boolean, onClick: () -> Unit): ListEntry =
        ListEntry.Item(
            title = country.name,
            subTitle = country.dialCode,
            isChecked = isSelected,
            imageRes = country.imageResourceIdOrNull,
            onItemClick = onClick,
        )

    /** Display formats of a phone number given in international digits (with or without '+'). */
    object PhoneFormatter {

        fun defaultCountry(): CountryItem = CountryFormatter.defaultCountry()

        /**
         * The number in its country's national format ("07700 900123"), or null when it can't be
         * parsed; a number the metadata deems invalid gives null too unless [ignoreInvalid].
         */
        fun formatLocal(phone: String, ignoreInvalid: Boolean = false): String? =
            format(phone, PhoneNumberFormat.NATIONAL, ignoreInvalid)

        /** The number in international format ("+44 7700 900123"), or null when it can't be parsed. */
        fun formatInternational(phone: String): String? =
            format(phone, PhoneNumberFormat.INTERNATIONAL, ignoreInvalid = true)

        private fun format(phone: String, format: PhoneNumberFormat, ignoreInvalid: Boolean): String? {
            val digits = phone.filter { it.isDigit() }
            if (digits.isEmpty()) return null
            return try {
                val number = phoneNumberUtil.parse("+$digits", null)
                if (!ignoreInvalid && !phoneNumberUtil.isValidNumber(number)) null
                else phoneNumberUtil.format(number, format)
            } catch (e: NumberParseException) {
                Logger.log("formatPhone failed: ${e.errorType}")
                null
            }
        }
    }
}

/*
 * Models a country in two variants: SupportedCountry adds locale and global formats and a locale
 * code, while Country holds only the shared fields and defaults its length and image to zero. The
 * derived properties on the sealed base branch on the variant, so callers read formats, locale
 * code and image without casting.
 */
package com.veldevia.android.redesign.ui.login.countryselector

sealed class CountryItem(
    val name: String,
    val iso: String,
    val globalCode: Int,
    val id: Int,
    val length: Int,
    val imageResourceId: Int
) {
    /**
     * Puts one '#' for each digit of globalCode, capped at four, before "-*". For example, 7 gives
     * "#-*", 44 gives "##-*" and 1234 gives "####-*".
     */
    val phoneMask: String
        get() = "${if (globalCode < 10) "#" else if (globalCode < 100) "##" else if (globalCode < 1000) "###" else "####"}-*"

    val dialCode: String
        get() = "+$globalCode"

    /** The country's region code (its ISO code), as the phone number parser takes it. */
    val regionCode: String
        get() = iso

    data class SupportedCountry(
        val countryImageResourceId: Int,
        val countryName: String,
        val countryLocaleFormat: String,
        val countryGlobalFormat: String,
        val countryIso: String,
        val countryLength: Int,
        val countryGlobalCode: Int,
        val countryId: Int,
        val countryLocaleCode: Int
    ) : CountryItem(
        countryName,
        countryIso,
        countryGlobalCode,
        countryId,
        countryLength,
        countryImageResourceId
    )

    data class Country(
        val countryName: String,
        val countryIso: String,
        val countryGlobalCode: Int,
        val countryId: Int,
        val countryLength: Int = 0,
        val countryImageResourceId: Int = 0
    ) : CountryItem(countryName, countryIso, countryGlobalCode, countryId, countryLength, countryImageResourceId)

    /**
     * Zero means no image, which is the Country variant's default.
     */
    val imageResourceIdOrNull: Int?
        get() = imageResourceId.takeIf {
            it != 0
        }

    val globalFormatOrNull: String?
        get() = when (this) {
            is SupportedCountry -> countryGlobalFormat
            is Country -> null
        }

    val localeFormatOrNull: String?
        get() = when (this) {
            is SupportedCountry -> countryLocaleFormat
            is Country -> null
        }

    val localeCodeOrZero: Int
        get() = when (this) {
            is SupportedCountry -> countryLocaleCode
            is Country -> 0
        }

    /**
     * A negative locale code counts as absent, so this is true only for a SupportedCountry whose
     * code is zero or more.
     */
    val hasLocaleCode: Boolean
        get() = when (this) {
            is SupportedCountry -> localeCodeOrZero >= 0
            is Country -> false
        }

}

package com.veldevia.android.redesign.ui.login.countryselector

/** Finds the countries of the phone-number fields among CountryFormatter's list. */
object CountryFinder {

    /** The user's country (the saved or network country code, else the fallback region). */
    fun defaultCountry(): Country = CountryFormatter.defaultCountry()

    /** The country with the ISO code [iso] (any case); the default country when none has it. */
    fun findByIso(iso: String?): Country = CountryFormatter.countryByIso(iso) ?: defaultCountry()
}

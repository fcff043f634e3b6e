package com.veldevia.android.redesign.ui.login.countryselector

/**
 * A country of the phone-number pickers (name, ISO code, dialling code, flag): the add-contact
 * screen's Country is the login country list's CountryItem under another name.
 */
typealias Country = CountryItem

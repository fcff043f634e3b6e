package com.veldevia.android.redesign.ui.login.countryselector

/** A country of the country selector under the name the contact helpers give it. */
typealias CountryOption = CountryItem

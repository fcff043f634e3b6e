package unnamed

import com.veldevia.android.redesign.ui.login.countryselector.CountryItem

/** A phone number as typed on the contact screen, with the country chosen for it (null when none). */
data class PhoneInput(val phone: String, val country: CountryItem?)

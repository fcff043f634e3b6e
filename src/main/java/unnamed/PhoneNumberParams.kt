package unnamed

import com.veldevia.android.redesign.ui.login.countryselector.CountryItem

/** The phone number as typed (without the country code) and the country picked for it. */
data class PhoneNumberParams(
    val number: String,
    val country: CountryItem,
)

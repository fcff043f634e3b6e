package unnamed

import com.veldevia.android.redesign.ui.login.countryselector.Country

/** The phone number typed on the add-contact form and the country it is dialled in. */
data class ContactInput(
    val text: String,
    val country: Country,
)

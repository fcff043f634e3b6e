package unnamed

import com.veldevia.android.redesign.utils.Contact

/**
 * The choose-contact screen's stored settings, kept in the app's preferences (AppProfile): the
 * recent contacts per screen type (the list ContactsRepository saves) and whether the
 * order-for-someone-else and delivery welcome sheets are still to be shown (until the user
 * dismisses them).
 */
class LocalSettings private constructor() {

    /** The recent contacts stored under [key] (ContactsUtils.getRecentContactsKey), or null. */
    fun getRecentContacts(key: String): List<Contact>? = AppProfile.getInstance().getContactsForKey(key)

    fun shouldShowOrderForSomeoneElseWelcome(): Boolean =
        AppProfile.getInstance().prefs.getBoolean(KEY_OFSE_WELCOME, true)

    fun setShouldShowOrderForSomeoneElseWelcome(show: Boolean) {
        AppProfile.getInstance().prefs.edit().putBoolean(KEY_OFSE_WELCOME, show).apply()
    }

    fun shouldShowDeliveryWelcome(): Boolean =
        AppProfile.getInstance().prefs.getBoolean(KEY_DELIVERY_WELCOME, true)

    fun setShouldShowDeliveryWelcome(show: Boolean) {
        AppProfile.getInstance().prefs.edit().putBoolean(KEY_DELIVERY_WELCOME, show).apply()
    }

    companion object {
        private const val KEY_OFSE_WELCOME = "SHOULD_SHOW_ORDER_FOR_SOMEONE_ELSE_WELCOME"
        private const val KEY_DELIVERY_WELCOME = "SHOULD_SHOW_DELIVERY_WELCOME"

        private val instance = LocalSettings()

        @JvmStatic
        fun getInstance(): LocalSettings = instance
    }
}

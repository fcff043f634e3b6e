package unnamed

import android.content.Context

/**
 * Keeps the service keys the server hands over (the PubNub subscribe key) in the app's private
 * preferences, one per build type, so they are at hand before the user settings load again. A key
 * belongs to a signed-in session: it is given out only while the account state is signed in (2).
 */
class KeyStorage private constructor() {

    companion object {
        private const val PREFS = "key_storage"
        private const val PUBNUB = "pubnub"
        private const val SIGNED_IN = 2

        private val instance = KeyStorage()

        @JvmStatic
        fun getInstance(): KeyStorage = instance
    }

    private fun entry(name: String, buildType: String) = "${name}_$buildType"

    /** The stored key [name] of [buildType], "" when none is stored or the user isn't signed in. */
    fun getKey(accountState: Int, name: String, buildType: String, context: Context): String {
        if (accountState != SIGNED_IN) return ""
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(entry(name, buildType), "") ?: ""
    }

    /** Stores the PubNub subscribe key of [buildType]. */
    fun saveKey(key: String, buildType: String, context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(entry(PUBNUB, buildType), key)
            .apply()
    }
}

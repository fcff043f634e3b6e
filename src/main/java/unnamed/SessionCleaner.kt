package unnamed

/**
 * Clears what the old session left behind once roaming has opened a session in the new country.
 * The app keeps no session data besides the ride data and the cache, which the roaming step
 * clears through AppHolder right before: nothing further is left to clear.
 */
class SessionCleaner private constructor() {

    fun clear() {
        Logger.debug("SessionCleaner clear: ride data and cache already cleared")
    }

    companion object {
        private val instance = SessionCleaner()

        @JvmStatic
        fun getInstance(): SessionCleaner = instance
    }
}

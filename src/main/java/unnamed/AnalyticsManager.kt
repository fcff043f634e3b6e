package unnamed

/**
 * The analytics tracker under the name the history, coupons, outstanding-balance and flight
 * screens use: getInstance() is the app's one Analytics tracker.
 */
object AnalyticsManager {

    @JvmStatic
    fun getInstance(): Analytics = Analytics.getInstance()
}

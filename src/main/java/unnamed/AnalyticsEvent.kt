package unnamed

/** An analytics event of the user [userId]: its [name] and [value] (the splash's terms acceptance). */
data class AnalyticsEvent(val userId: Int, val name: String, val value: String?)

package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums

/**
 * The analytics values the order-flow drawers (OrderFlowActivity generation) report, under the
 * names they call: the same values as [AnalyticsNames] gives the home-search drawers (the focused
 * field "pickup"/"destination", the geocode's source, the kind of the selected result).
 */
object AnalyticsUtils {

    @JvmStatic
    fun searchTypeValue(focus: OrderEnums.SearchFocusTypes): String = when (focus) {
        OrderEnums.SearchFocusTypes.PICKUP -> "pickup"
        OrderEnums.SearchFocusTypes.DESTINATION -> "destination"
    }

    /** The focus as the search-focus event names it (the same field name). */
    @JvmStatic
    fun toSearchFocusEvent(focus: OrderEnums.SearchFocusTypes): String = searchTypeValue(focus)

    @JvmStatic
    fun sourceValue(source: String?): String = AnalyticsNames.sourceName(source)

    /** The kind of the selected result; [itemType] (the list's type) when it is none of the known kinds. */
    @JvmStatic
    fun selectionValue(itemType: String, geocode: Geocode): String = AnalyticsNames.resultTypeName(itemType, geocode)

    // The legacy ride screen's taps (RideFlowActivity), with its mode; analytics here log and send nothing.

    private fun trackRideAction(action: String, mode: Int, ride: com.veldevia.android.legacy.model.Ride?) =
        Logger.debug("Analytics", "ride screen $action, mode $mode, ride ${ride?.id}")

    @JvmStatic
    fun trackShare(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("share", mode, ride)

    @JvmStatic
    fun trackShareFailed(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("share failed", mode, ride)

    @JvmStatic
    fun trackCallDriver(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("call driver", mode, ride)

    @JvmStatic
    fun trackAddDestination(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("add destination", mode, ride)

    @JvmStatic
    fun trackDriverInfo(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("driver info", mode, ride)

    @JvmStatic
    fun trackRideInfo(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("ride info", mode, ride)

    @JvmStatic
    fun trackPaymentType(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("payment type", mode, ride)

    @JvmStatic
    fun trackSplitFare(mode: Int, ride: com.veldevia.android.legacy.model.Ride?) = trackRideAction("split fare", mode, ride)

    @JvmStatic
    fun trackPersonalize(mode: Int) = trackRideAction("personalize", mode, null)

    /** The notification prompt's source by the ride screen's prompt mode (1 push token, 2 system settings, 3 app settings). */
    @JvmStatic
    fun getNotificationSource(mode: Int): String = when (mode) {
        1 -> "push_token"
        2 -> "os_settings"
        3 -> "app_settings"
        else -> "none"
    }
}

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
}

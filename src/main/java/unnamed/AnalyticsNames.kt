package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums

/**
 * The analytics values the search drawers report: the focused field ("pickup"/"destination", the
 * values the drawers' other tracking calls send), the geocode's source, and the kind of the selected
 * result (a favourite, a point of interest, a prediction, else the list's item type).
 */
object AnalyticsNames {

    fun focusTypeName(focus: OrderEnums.SearchFocusTypes): String = when (focus) {
        OrderEnums.SearchFocusTypes.PICKUP -> "pickup"
        OrderEnums.SearchFocusTypes.DESTINATION -> "destination"
    }

    fun sourceName(source: String?): String = source.orEmpty()

    fun resultTypeName(itemType: String, geocode: Geocode): String = when {
        geocode.isFavorite() -> "favorite"
        geocode.isPoi() -> "poi"
        geocode.isPrediction() -> "prediction"
        else -> itemType
    }
}

package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts

/**
 * Builds the pickup suggestion a location picked in the search-address pager carries with it, in
 * the texts of that screen (the same rows redesign/utils/LocationUtils.pickupSuggestedItemDetailsList
 * builds for the search screen): a favourite becomes a FAVORITE row whose second row is the home or
 * work label, or its own first row for other favourites; the "my location from list" entry becomes a
 * GPS row labelled with the my-location text. Any other geocode gives null (no suggestion).
 */
object SuggestionsBuilder {

    fun createSuggestions(geocode: Geocode, texts: SearchAddressTexts): ArrayList<SuggestedItemDetails>? {
        return when {
            geocode is FavoriteGeocode -> {
                val secondRow = when {
                    geocode.isHome -> texts.favHome
                    geocode.isWork -> texts.favWork
                    else -> geocode.firstRow.orEmpty()
                }
                arrayListOf(
                    SuggestedItemDetails(
                        geocode.firstRowOrEmpty,
                        secondRow,
                        geocode,
                        SuggestedItemDetails.SuggestedItemType.FAVORITE
                    )
                )
            }
            geocode.addressType == "my location from list" -> arrayListOf(
                SuggestedItemDetails(
                    geocode.firstRowOrEmpty,
                    texts.myLocationText,
                    geocode,
                    SuggestedItemDetails.SuggestedItemType.GPS
                )
            )
            else -> null
        }
    }
}

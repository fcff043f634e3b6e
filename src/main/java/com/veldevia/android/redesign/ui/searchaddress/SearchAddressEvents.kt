package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.SuggestedItemDetails

/**
 * Events the search address pages send to [SearchAddressScreenNavigator].
 */
sealed class SearchAddressEvents {
    /**
     * A location picked from the list; [suggestions] holds the pickup suggestions built for it, or
     * null where none apply.
     */
    data class SearchAddressEvent(
        val geocode: Geocode,
        val suggestions: ArrayList<SuggestedItemDetails>?
    ) : SearchAddressEvents()
}

package com.veldevia.android.redesign.model.streamdataholders

import unnamed.GeocodeListHolder

/**
 * Outcome of one address search source. A plain SearchResultsType (no results to tell) is treated
 * like EmptyView by the readers.
 */
open class SearchResultsType {

    /** The source answered with places. */
    data class FilledList(val holder: GeocodeListHolder) : SearchResultsType() {
        val response: GeocodeListHolder
            get() = holder

        val geocodeListHolder: GeocodeListHolder
            get() = holder
    }

    /** The source answered, without places. */
    data class EmptyList(val holder: GeocodeListHolder) : SearchResultsType() {
        val response: GeocodeListHolder
            get() = holder

        val geocodeListHolder: GeocodeListHolder
            get() = holder
    }

    /** Nothing to show from this source, not even a "no results" header. */
    object EmptyView : SearchResultsType()
}

package com.veldevia.android.redesign.ui.gett.state

import com.google.android.gms.maps.model.LatLng
import unnamed.CategoryData

class LocationTimesMapper {
    companion object {
        /**
         * Retries and timeout (seconds) of the locations call. The category data carries no limits
         * of its own, so these are the values every other caller of callLocationAddresses passes
         * (the loading chain and the search-address pager).
         */
        private const val SUGGESTION_FAILURE_RETRIES = 2L
        private const val SUGGESTION_FAILURE_TIMEOUT_SECONDS = 30L

        /**
         * The first element is ignored; the output is position, retries and timeout, in that
         * order. The category is not read.
         */
        fun toLocationTimes(it: Triple<Any, LatLng, CategoryData>): Triple<LatLng, Long, Long> {
            return Triple(
                it.second,
                SUGGESTION_FAILURE_RETRIES,
                SUGGESTION_FAILURE_TIMEOUT_SECONDS,
            )
        }
    }
}

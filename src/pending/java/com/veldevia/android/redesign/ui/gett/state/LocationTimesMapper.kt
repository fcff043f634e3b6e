package com.veldevia.android.redesign.ui.gett.state

import com.google.android.gms.maps.model.LatLng
import unnamed.CategoryData

class LocationTimesMapper {
    companion object {
        /**
         * The first element is ignored; the output is position, primary id, secondary id, in that
         * order.
         */
        fun toLocationTimes(it: Triple<Any, LatLng, CategoryData>): Triple<LatLng, Long, Long> {
            return Triple(
                it.second,
                it.third.primaryId,
                it.third.secondaryId,
            )
        }
    }
}

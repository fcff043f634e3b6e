package com.veldevia.android.legacy.activities.order

import com.google.android.gms.maps.model.LatLng
import unnamed.DirectionsData
import unnamed.DirectionsResult
import unnamed.RouteFormatter
import io.reactivex.rxjava3.functions.Function as ub1
class DirectionsMapper(
    private val directionsData: DirectionsData,
    private val model: OldActivityDefaultViewModel
) : ub1<DirectionsResult, Pair<List<LatLng>, DirectionsData>> {

    /**
     * A decoded path with fewer than two points counts as no route and becomes an empty list. An
     * error instead yields a two-point origin-to-destination line.
     */
    override fun apply(directionDataRes: DirectionsResult): Pair<List<LatLng>, DirectionsData> {
        return when (directionDataRes) {
            is DirectionsResult.Success -> {
                val path = RouteFormatter.decoder.decode(directionDataRes.data.polyline)

                if (path.size > 1)
                    Pair(path, directionsData)
                else
                    Pair(emptyList(), directionsData)
            }
            is DirectionsResult.Error -> {
                val points = model.toLatLngList(directionsData)
                Pair(points, directionsData)
            }
        }
    }
}

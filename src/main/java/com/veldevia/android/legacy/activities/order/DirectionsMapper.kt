/*
 * Maps one directions response to the points to draw, paired with the request that produced it, as
 * an RxJava map step.
 */
package com.veldevia.android.legacy.activities.order

import com.google.android.gms.maps.model.LatLng
import unnamed.DirectionsData
import unnamed.DirectionResult
import unnamed.MapHelper
import io.reactivex.rxjava3.functions.Function
class DirectionsMapper(
    private val directionsData: DirectionsData,
    private val model: OldActivityDefaultViewModel
) : Function<DirectionResult, Pair<List<LatLng>, DirectionsData>> {

    override fun apply(directionDataRes: DirectionResult): Pair<List<LatLng>, DirectionsData> {
        return when (directionDataRes) {
            is DirectionResult.Data -> {
                val path = MapHelper.decodePolyline(directionDataRes.directionResponse.encodedPolyline)

                // A decoded path with fewer than two points becomes an empty list, which
                // NonEmptyPairFilter then drops.
                if (path.size > 1)
                    Pair(path, directionsData)
                else
                    Pair(emptyList(), directionsData)
            }
            is DirectionResult.Error -> {
                // On an error result the route falls back to a two-point list of origin and
                // destination from toLatLngList.
                val points = model.toLatLngList(directionsData)
                Pair(points, directionsData)
            }
        }
    }
}

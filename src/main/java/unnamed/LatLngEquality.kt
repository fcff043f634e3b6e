package unnamed

import io.reactivex.rxjava3.functions.BiPredicate as EqualityPredicate

import com.google.android.gms.maps.model.LatLng

/**
 * Equality comparator for [LatLng]: the same when both latitude and longitude are unchanged.
 */
object LatLngEquality : EqualityPredicate<LatLng, LatLng> {

    /**
     * Exact double comparison, so even a tiny coordinate shift counts as a change.
     */
    override fun test(value: LatLng, t: LatLng) =
        value.latitude == t.latitude && value.longitude == t.longitude
}

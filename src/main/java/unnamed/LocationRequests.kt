package unnamed

import io.reactivex.rxjava3.core.Observable

/**
 * The location lookup ApiClient offers: the addresses around a point for the rider's phone. With
 * isSingle only the pickup ("origin") field is asked for.
 */
interface LocationRequests {
    fun requestLocation(
        userPhone: String,
        lat: Double,
        lon: Double,
        isSingle: Boolean = false,
    ): Observable<LocationResponse>
}

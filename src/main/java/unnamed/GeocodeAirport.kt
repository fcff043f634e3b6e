package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * True when this place is an airport: by its type, its area or its geocode fields
 * (AirportUtils.isAirportLocation).
 */
fun Geocode.isAirport(): Boolean = AirportUtils.isAirportLocation(this)

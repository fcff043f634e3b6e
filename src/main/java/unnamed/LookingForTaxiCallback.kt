package unnamed

import com.google.android.gms.maps.GoogleMap

/**
 * The callback the ride-flow map layer carries (RideFlowMapState.Show.iLookingForTaxi): called when
 * the looking-for-taxi stage has found a taxi, so the map screen brings its state up to date
 * (GettMapViewModel passes `{ mapState.refresh() }`).
 */
fun interface LookingForTaxiCallback {
    fun onTaxiFound()

    /** The screen's map (the old looking-for-taxi fragment moves its camera); null where there is none. */
    fun getMap(): GoogleMap? = null
}

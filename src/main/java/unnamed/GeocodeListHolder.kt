package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * The places one address search returned, in the order the source gave them.
 */
data class GeocodeListHolder(val geocodes: ArrayList<Geocode> = ArrayList()) {

    constructor(geocodes: List<Geocode>) : this(ArrayList(geocodes))
}

package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddress

/**
 * positionOnRoute is -1 unless a position is passed.
 */
data class EditRouteGeocode(val gettAddress: GettAddress, val positionOnRoute:Int = -1)

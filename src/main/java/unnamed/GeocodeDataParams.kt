package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * The order's pickup and destination slots as the choose-contact screen reads them (to find the
 * contact already attached to the address the screen is for).
 */
data class GeocodeDataParams(
    val pickup: GettAddressData,
    val destination: GettAddressData,
)

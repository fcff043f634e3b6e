package unnamed

import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName
import java.util.ArrayDeque

/**
 * The drivers answer of api/v2/drivers/nearby and api/v2/drivers/locations: the drivers found,
 * each with its location fixes. The error fields of [ApiError] hold the call's outcome.
 */
class DriverSearchResult : ApiError() {

    @SerializedName("drivers")
    private val driverList: List<DriverItem>? = null

    /**
     * The car icon of the class the drivers were asked for, set by the screen that asked (not
     * part of the answer); the markers of [toMarkers] take it.
     */
    @Transient
    var markerIconUrl: String? = null

    /** The drivers found; empty when the response names none. */
    val drivers: List<DriverItem>
        get() = driverList.orEmpty()

    /**
     * One map marker per driver, keyed by the driver id: the driver's fixes (oldest first, the
     * last is where the car is now) and [iconUrl], the car icon the marker shows.
     */
    fun toMarkers(iconUrl: String?): ArrayMap<String, ParseState> {
        val markers = ArrayMap<String, ParseState>()
        for (driver in drivers) {
            markers[driver.driverId] = ParseState().apply {
                tagName = iconUrl
                tagValue = driver.driverId
                stack = ArrayDeque(driver.locations().orEmpty())
            }
        }
        return markers
    }
}

package unnamed

import com.veldevia.android.redesign.ui.composeables.LocationsEvent

/**
 * State of the locations error page: [onClick] is the event its button sends, [getResource] the
 * callback that receives it (the pager's location-list callback). Either may be null, and then the
 * button does nothing.
 */
data class LocationsErrorState(
    val onClick: LocationsEvent? = null,
    private val resource: ((LocationsEvent) -> Unit)? = null,
) {
    fun getResource(): ((LocationsEvent) -> Unit)? = resource
}

package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.JourneyScreens as CategorySettings

/**
 * What the map shows for the current screen: the category's map settings with the app state they
 * apply to, the colour of the pickup marker, and the zoom to use.
 */
data class MapSettings(
    val categorySettings: CategorySettings? = null,
    val state: GettStates? = null,
    val pickUpLocationColor: String? = null,
    val zoom: Float? = null,
) {
    constructor(zoom: Float) : this(categorySettings = null, state = null, pickUpLocationColor = null, zoom = zoom)

    /** The pickup settings of the category; only settings made from a category have them. */
    val pickup
        get() = checkNotNull(categorySettings) { "Map settings without category settings" }.pickup
}

package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * The space in pixels the map keeps free at its top and bottom for the cards drawn over it, and
 * whether a change is animated. [mapCenterOfNewPadding] is the point to centre on once the new
 * padding is applied, or null to keep the camera where it is.
 */
data class MapPadding(
    val top: Int = 0,
    val bottom: Int = 0,
    val isAnimated: Boolean = true,
    val mapCenterOfNewPadding: LatLng? = null,
    /** The space kept free at the map's right edge (the home map's icon column); null for none. */
    val right: Int? = null,
    /** How high above the map's bottom the locate button sits, where not [bottom] (the home's unpadded map); null for [bottom]. */
    val locateBottom: Int? = null,
) {
    constructor(topMargin: Int, bottomMargin: Int, isAnimated: Boolean) :
        this(top = topMargin, bottom = bottomMargin, isAnimated = isAnimated, mapCenterOfNewPadding = null)

    /**
     * Padding under a drawer in [drawerState] that is [drawerHeight] pixels high: the map keeps
     * the drawer's height free at its bottom.
     */
    constructor(drawerState: Any, drawerHeight: Int) : this(bottom = drawerHeight)
}

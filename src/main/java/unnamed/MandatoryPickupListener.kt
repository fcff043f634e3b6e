package unnamed

/**
 * Told by a mandatory pickup page when the user picks a zone, a group or a point; each callback
 * gets the index of the picked item in the list the page shows.
 */
interface MandatoryPickupListener {
    fun onZoneSelected(zonePosition: Int)

    fun onGroupSelected(groupPosition: Int)

    fun onPointSelected(pointPosition: Int)
}

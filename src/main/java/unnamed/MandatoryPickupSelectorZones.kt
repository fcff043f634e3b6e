/*
 * Holds a list of pickup zones and a default zone number.
 */
package unnamed

/**
 * MandatoryPickupSelectorZones - pickup zones
 */
data class MandatoryPickupSelectorZones(
    val zones: List<PickupZone>,
    val defaultZone: Int,
) {
    /**
     * Names come back in the same order as zones.
     */
    fun getZoneNames(): List<String> {
        return zones.map { it.name }
    }
}

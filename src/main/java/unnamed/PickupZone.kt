package unnamed

/**
 * A zone of the mandatory pickup selector: its groups, the index of the group selected when the
 * zone is shown, and its name. [groupNames] keeps the order of [groups], so indices line up.
 */
data class PickupZone(
    val groups: List<PickupGroup>,
    val defaultGroup: Int,
    val name: String,
) {
    val groupNames: List<String>
        get() = groups.map { it.name }
}

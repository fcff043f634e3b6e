package unnamed

/**
 * Server settings of the favourites flow: whether a favourite's address may carry an entrance.
 */
class FavouriteSettings(private val entrance: Entrance) {

    fun entrance(): Entrance = entrance

    class Entrance(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled

        override fun toString(): String = "Entrance(enabled=$enabled)"
    }

    override fun toString(): String = "FavouriteSettings($entrance)"
}

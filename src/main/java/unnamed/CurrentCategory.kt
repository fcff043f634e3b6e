package unnamed

/**
 * The transport category the order currently has: none yet, or a selected one with its id and the
 * category's media (the texts the booking flow shows for it).
 */
sealed class CurrentCategory {
    /** The selected category's id; null while nothing is selected. */
    abstract val id: Int?

    data object None : CurrentCategory() {
        override val id: Int? = null
    }

    data class Selected(override val id: Int, val category: CategoryMedia) : CurrentCategory()
}

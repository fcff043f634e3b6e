package unnamed

/**
 * The screen a view deep link names, with the data it carries. [type] tells DeepLinkViewManager
 * which screen to resolve: 1 pickup, 2 rides history, 3 delivery, 4 order search.
 */
sealed class DeepLinkId(val type: Int) {
    /** Whether the app was already running when the link arrived. */
    abstract val isAppActive: Boolean

    companion object {
        const val PICKUP_ID = 1
        const val HISTORY_ID = 2
        const val DELIVERY_ID = 3
        const val SEARCH_ID = 4
    }
}

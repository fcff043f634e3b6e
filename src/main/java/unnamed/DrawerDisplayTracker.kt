package unnamed

/** Whether the ride drawer has been shown (peeked) since the ride screen started. */
class DrawerDisplayTracker private constructor() {

    @Volatile
    var isDrawerDisplayed: Boolean = false
        private set

    fun setDrawerDisplayed(displayed: Boolean) {
        isDrawerDisplayed = displayed
    }

    companion object {
        private val instance = DrawerDisplayTracker()

        @JvmStatic
        fun getInstance(): DrawerDisplayTracker = instance
    }
}

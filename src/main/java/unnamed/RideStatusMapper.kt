package unnamed

/**
 * Names a ride's state for the screens that show or report it (the ride drawer's ride info).
 */
class RideStatusMapper {

    fun map(state: RideState): String = state.stateName

    companion object {
        private val INSTANCE = RideStatusMapper()

        @JvmStatic
        fun instance(): RideStatusMapper = INSTANCE
    }
}

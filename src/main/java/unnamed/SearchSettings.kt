package unnamed

/**
 * The search drawers' settings: the journey screens' settings (OrderConfirmationViewModel
 * .observeSettings) with the media's entrance. There is no entrance switch, so the
 * entrance button is enabled when the media names it (a non-empty entrance label).
 */
class SearchSettings(private val screens: JourneyScreens, private val media: BookingState) {

    fun entrance(): Switch = Switch(media.entrance().label().isNotEmpty())

    fun skipDestination(): Switch = Switch(screens.destination.isSkipDestinationActive())

    class Switch(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }
}

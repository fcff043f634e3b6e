package unnamed

/**
 * The home search's media as the search drawers read it: the category media (BookingState) of the
 * order (OrderConfirmationViewModel.observeOrderMedia), with its texts under the drawers' names.
 */
class HomeSearchState(val media: BookingState) {

    fun texts(): Texts = Texts(media)

    class Texts(private val media: BookingState) {
        fun entranceButtonText(): String = media.serverStrings.pickupEntranceButton
        fun pickupHint(): String = media.searchHints.pickupHint
        fun destinationHint(): String = media.searchHints.destinationHint
        fun skipDestinationText(): String = media.serverStrings.skipDest
    }
}

package unnamed

/**
 * Where the booking screen's updates come from. Its callers (OrderConfirmationViewModel's booking
 * helpers) read only [Update]: the booking texts and media of the order (BookingState) together
 * with the order-creation status of the same moment.
 */
class BookingRepository {

    data class Update(
        val state: BookingState,
        val status: OrderCreationCoordinator.OrderStatus,
    )
}

package unnamed

/**
 * The booking texts and media (BookingState) and the order-creation status taken together from one
 * BookingRepository.Update.
 */
data class BookingSnapshot(
    val state: BookingState,
    val status: OrderCreationCoordinator.OrderStatus,
)

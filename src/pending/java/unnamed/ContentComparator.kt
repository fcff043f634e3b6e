package unnamed

object ContentComparator : Pq<OrderConfirmationViewModel.MandatoryPickupStatus, OrderConfirmationViewModel.MandatoryPickupStatus> {
    /**
     * Equality here means isSameContent, not equals, so distinct instances with matching content
     * compare equal.
     */
    override fun a(old: OrderConfirmationViewModel.MandatoryPickupStatus, updated: OrderConfirmationViewModel.MandatoryPickupStatus): Boolean =
        old.isSameContent(updated)
}

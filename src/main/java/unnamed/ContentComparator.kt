/*
 * BiPredicate that counts two mandatory pickup statuses as equal whenever
 * old.matchesStatus(updated) returns true.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate

object ContentComparator : BiPredicate<OrderConfirmationViewModel.MandatoryPickupStatus, OrderConfirmationViewModel.MandatoryPickupStatus> {
    override fun test(old: OrderConfirmationViewModel.MandatoryPickupStatus, updated: OrderConfirmationViewModel.MandatoryPickupStatus): Boolean =
        old.matchesStatus(updated)
}

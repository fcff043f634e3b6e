/*
 * Decides whether two selected-class emissions count as unchanged for pricing, so
 * distinctUntilChanged can drop them.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.BiPredicate

// Compare by relevant fields using equals where appropriate
object PricingDataComparator : BiPredicate<CarClassSelection, CarClassSelection> {
    /**
     * All three must match: class id, pricing parameters via isSame, and pricing state via equals.
     * A different state alone is enough for a new emission.
     */
    override fun test(old: CarClassSelection, updated: CarClassSelection): Boolean =
        (old.carClass.id == updated.carClass.id &&
                old.pricingParams().isSame(updated.pricingParams()) &&
                old.pricingState == updated.pricingState)
}

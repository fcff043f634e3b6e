/*
 * Rx mapper that keeps the selector change from a pair with a Boolean flag and drops the flag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.Function

internal object SelectorChangedExtractor : Function<Pair<MandatoryPickupSelectorChanged, Boolean>, MandatoryPickupSelectorChanged> {
    @Throws(Throwable::class)
    override fun apply(pair: Pair<MandatoryPickupSelectorChanged, Boolean>): MandatoryPickupSelectorChanged {
        return pair.first
    }
}

/*
 * Rx mapper that returns the selector change from a selector change and flag pair, the same as
 * SelectorChangedExtractor.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.Function

internal object SelectorValueExtractor :
    Function<Pair<MandatoryPickupSelectorChanged, Boolean>, MandatoryPickupSelectorChanged> {
    @Throws(Throwable::class)
    override fun apply(pair: Pair<MandatoryPickupSelectorChanged, Boolean>): MandatoryPickupSelectorChanged {
        return pair.first
    }
}

/*
 * Rx mapper that returns the Boolean flag from a selector change pair, the value
 * SelectorChangedComparator reads as forcing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.Function

internal object SelectorFlagExtractor :
    Function<Pair<MandatoryPickupSelectorChanged, Boolean>, Boolean> {
    @Throws(Throwable::class)
    override fun apply(pair: Pair<MandatoryPickupSelectorChanged, Boolean>): Boolean {
        return pair.second
    }
}

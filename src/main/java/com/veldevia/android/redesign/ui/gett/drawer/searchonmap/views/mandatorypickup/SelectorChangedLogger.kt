/*
 * Rx consumer that logs each selector change as its string form after a fixed prefix and has no
 * other effect.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer

internal object SelectorChangedLogger : Consumer<MandatoryPickupSelectorChanged> {
    @Throws(Throwable::class)
    override fun accept(value: MandatoryPickupSelectorChanged) {
        Logger.log("selectorChanged - $value")
    }
}

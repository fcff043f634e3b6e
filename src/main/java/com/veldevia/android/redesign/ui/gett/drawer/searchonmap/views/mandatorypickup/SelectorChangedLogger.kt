package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer as P70

internal object SelectorChangedLogger : P70<MandatoryPickupSelectorChanged> {
    @Throws(Throwable::class)
    override fun accept(value: MandatoryPickupSelectorChanged) {
        // Logging only; the value's text comes from its toString.
        Logger.log("selectorChanged - $value")
    }
}

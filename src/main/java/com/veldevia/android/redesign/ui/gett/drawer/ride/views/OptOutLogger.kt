/*
 * Logs at debug level whether the fixed-price opt-out call succeeded or failed; it emits nothing
 * downstream and serves as a side-effect Consumer in an Rx chain.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger
import unnamed.OptOutResult

class OptOutLogger<T : Any> : Consumer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        when (t as OptOutResult) {
            is OptOutResult.Success -> Logger.debug("user opt out from fixed price success")
            is OptOutResult.Error -> Logger.debug("user opt out from fixed price failed")
        }
    }

    companion object {
        val instance = OptOutLogger<Any>()
    }
}

/*
 * Passes only Data deep-link states, the subtype DeepLinkOrderDataCaster casts to, so using both
 * drops other states instead of failing.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.DeepLinkManager
import io.reactivex.rxjava3.functions.Predicate

object DeepLinkOrderDataFilter : Predicate<DeepLinkManager.OrderDeepLinkState> {

    @Throws(Exception::class)
    override fun test(orderEvent: DeepLinkManager.OrderDeepLinkState): Boolean {
        return orderEvent is DeepLinkManager.OrderDeepLinkState.Data
    }
}

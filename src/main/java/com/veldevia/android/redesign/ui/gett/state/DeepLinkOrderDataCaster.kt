/*
 * Narrows an order deep-link state to its Data subtype; any other state throws ClassCastException,
 * so this belongs after DeepLinkOrderDataFilter in the stream.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.DeepLinkManager
import io.reactivex.rxjava3.functions.Function

object DeepLinkOrderDataCaster : Function<DeepLinkManager.OrderDeepLinkState, DeepLinkManager.OrderDeepLinkState.Data> {

    @Throws(Exception::class)
    override fun apply(orderEvent: DeepLinkManager.OrderDeepLinkState): DeepLinkManager.OrderDeepLinkState.Data {
        return orderEvent as DeepLinkManager.OrderDeepLinkState.Data
    }
}

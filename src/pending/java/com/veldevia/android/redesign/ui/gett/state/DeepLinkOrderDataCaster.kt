package com.veldevia.android.redesign.ui.gett.state

import unnamed.DeepLinkManager
import unnamed.Function3

object DeepLinkOrderDataCaster : Function3<DeepLinkManager.OrderDeepLink, DeepLinkManager.OrderDeepLink.Data> {

    @Throws(Exception::class)
    override fun apply(orderEvent: DeepLinkManager.OrderDeepLink): DeepLinkManager.OrderDeepLink.Data {
        // Requires a Data deep link; any other OrderDeepLink throws ClassCastException.
        return orderEvent as DeepLinkManager.OrderDeepLink.Data
    }
}

package com.veldevia.android.redesign.ui.gett.state

import unnamed.DeepLinkManager
import unnamed.ThrowingPredicate

object DeepLinkOrderDataFilter : ThrowingPredicate<DeepLinkManager.OrderDeepLink> {

    @Throws(Exception::class)
    override fun test(orderEvent: DeepLinkManager.OrderDeepLink): Boolean {
        // Keeps only Data deep links, the type DeepLinkOrderDataCaster requires.
        return orderEvent is DeepLinkManager.OrderDeepLink.Data
    }
}

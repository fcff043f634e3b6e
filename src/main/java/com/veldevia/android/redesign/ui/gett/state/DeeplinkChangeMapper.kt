package com.veldevia.android.redesign.ui.gett.state

import unnamed.DeepLinkManager
import io.reactivex.rxjava3.functions.Function

object DeeplinkChangeMapper : Function<DeepLinkManager.OrderDeepLinkState, Boolean> {
    override fun apply(state: DeepLinkManager.OrderDeepLinkState): Boolean {
        // Only the Empty state (no order deep link) maps to true.
        return state is DeepLinkManager.OrderDeepLinkState.Empty
    }
}

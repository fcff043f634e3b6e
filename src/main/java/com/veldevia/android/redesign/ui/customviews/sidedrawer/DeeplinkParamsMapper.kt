/*
 * Unwraps the ReceivedEvent carried by a Deeplink drawer action.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.DeepLinkManager
import io.reactivex.rxjava3.functions.Function
object DeeplinkParamsMapper : Function<SideDrawerViewModel.DrawerAction, DeepLinkManager.ReceivedEvent> {

    override fun apply(t: SideDrawerViewModel.DrawerAction): DeepLinkManager.ReceivedEvent {
        // Any other DrawerAction throws ClassCastException here, so filter with
        // DeeplinkParamsFilter first.
        return (t as SideDrawerViewModel.DrawerAction.Deeplink).deeplink
    }
}

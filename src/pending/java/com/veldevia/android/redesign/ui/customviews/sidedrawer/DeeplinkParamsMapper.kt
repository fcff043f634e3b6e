package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.Deeplinks
import io.reactivex.rxjava3.functions.Function as ub1
object DeeplinkParamsMapper : ub1<SideDrawerViewModel.MenuItemClickedParams, Deeplinks.Link> {

    override fun apply(t: SideDrawerViewModel.MenuItemClickedParams): Deeplinks.Link {
        // Throws ClassCastException unless the params are a Deeplink; filter with
        // DeeplinkParamsFilter first.
        return (t as SideDrawerViewModel.MenuItemClickedParams.Deeplink).link
    }
}

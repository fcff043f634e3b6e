package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.Navigation
import io.reactivex.rxjava3.functions.Function as ub1
object ScreenParamsMapper : ub1<SideDrawerViewModel.MenuItemClickedParams, Navigation.Destination> {

    override fun apply(t: SideDrawerViewModel.MenuItemClickedParams): Navigation.Destination {
        // Only Screen params may reach here; any other subtype throws ClassCastException.
        return (t as SideDrawerViewModel.MenuItemClickedParams.Screen).destination
    }
}

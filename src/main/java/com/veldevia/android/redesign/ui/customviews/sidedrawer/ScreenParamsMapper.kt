/*
 * Extracts the Screen from a DrawerStateLoaded action.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.UiNotifier
import io.reactivex.rxjava3.functions.Function
object ScreenParamsMapper : Function<SideDrawerViewModel.DrawerAction, UiNotifier.Screen> {

    override fun apply(t: SideDrawerViewModel.DrawerAction): UiNotifier.Screen {
        // Any other DrawerAction throws ClassCastException, so filter the stream to
        // DrawerStateLoaded first.
        return (t as SideDrawerViewModel.DrawerAction.DrawerStateLoaded).screen
    }
}

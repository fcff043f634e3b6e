/*
 * Lets only DrawerAction.Deeplink values through an RxJava filter; every other drawer action is
 * dropped.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.Predicate
object DeeplinkParamsFilter : Predicate<SideDrawerViewModel.DrawerAction> {

    override fun test(t: SideDrawerViewModel.DrawerAction): Boolean = t is SideDrawerViewModel.DrawerAction.Deeplink
}

/*
 * An RxJava Predicate that passes only PayWithGettAction; every other DrawerAction,
 * DrawerStateLoaded included, tests false.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction.PayWithGettAction
import io.reactivex.rxjava3.functions.Predicate
object PayWithGettFilter : Predicate<DrawerAction> {
    override fun test(t: DrawerAction): Boolean {
        // A type check, so it matches the PayWithGettAction object that PayWithGettItemAction
        // emits.
        return t is PayWithGettAction
    }
}

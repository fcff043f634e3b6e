package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction.PayWithGettAction
import io.reactivex.rxjava3.functions.Predicate as sc3
object PayWithGettFilter : sc3<DrawerAction> {
    /**
     * True only for PayWithGettAction. DrawerStateLoaded and every other action give false.
     */
    override fun test(t: DrawerAction): Boolean {
        return t is PayWithGettAction
    }
}

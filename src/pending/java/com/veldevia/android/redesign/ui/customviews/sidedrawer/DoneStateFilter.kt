package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.Predicate

object DoneStateFilter : Predicate<SideDrawerViewModel.SideDrawerEvent?> {

    /**
     * Passes only Screen events; null and every other event type are dropped.
     */
    override fun test(event: SideDrawerViewModel.SideDrawerEvent?): Boolean =
        event is SideDrawerViewModel.SideDrawerEvent.Screen
}

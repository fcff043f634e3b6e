/*
 * Filters drawer actions down to DrawerStateLoaded; a null action fails the is-check and is
 * dropped.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.Predicate

object DoneStateFilter : Predicate<SideDrawerViewModel.DrawerAction?> {

    override fun test(event: SideDrawerViewModel.DrawerAction?): Boolean =
        event is SideDrawerViewModel.DrawerAction.DrawerStateLoaded
}

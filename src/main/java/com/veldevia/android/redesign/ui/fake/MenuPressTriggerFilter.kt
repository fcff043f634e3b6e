/*
 * Lets only menu-press UI triggers pass; every other trigger kind tests false and is dropped by a
 * filter using it.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import unnamed.Predicate

// Trigger filter (only handle MenuPress)
object MenuPressTriggerFilter : Predicate<GettNavigator.UiTrigger> {
    override fun test(uiTrigger: GettNavigator.UiTrigger): Boolean {
        return uiTrigger is GettNavigator.UiTrigger.MenuPress
    }
}

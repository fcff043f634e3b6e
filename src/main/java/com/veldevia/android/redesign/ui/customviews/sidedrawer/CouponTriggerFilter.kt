/*
 * Filters the navigator's UI triggers down to menu presses for later stages.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import unnamed.Predicate

/**
 * Passes only menu-press triggers from GettNavigator.
 */
object CouponTriggerFilter : Predicate<GettNavigator.UiTrigger> {
    /**
     * Every subtype other than MenuPress, including any not listed here, falls to the else branch
     * and returns false.
     */
    override fun test(uiTrigger: GettNavigator.UiTrigger): Boolean = when (uiTrigger) {
        is GettNavigator.UiTrigger.MenuPress -> true
        else -> false
    }
}

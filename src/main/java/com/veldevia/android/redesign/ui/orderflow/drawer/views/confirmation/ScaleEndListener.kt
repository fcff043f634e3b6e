/*
 * Hides the drawer view once a collapse animation finishes, turning the 0-height view into a
 * hidden one.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.animation.Animator

import com.veldevia.android.redesign.extentions.setVisibleOrGone as toggleVisibility

import unnamed.Logger

class ScaleEndListener(
    private val scaleUp: Boolean,
    private val drawerView: PricingDrawerView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        Logger.log("viewScaleAnimation doOnEnd")
        // Expansions need nothing here, since the view was already shown before the animation
        // started.
        if (!scaleUp) {
            drawerView.toggleVisibility(false)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

}

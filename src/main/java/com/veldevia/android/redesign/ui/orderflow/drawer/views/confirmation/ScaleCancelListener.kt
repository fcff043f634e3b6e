/*
 * Hides the drawer view when a collapse animation is cancelled, so the view does not stay shown at
 * a partial height.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.animation.Animator

import com.veldevia.android.redesign.extentions.setVisibleOrGone as toggleVisibility

import unnamed.Logger

class ScaleCancelListener(
    private val scaleUp: Boolean,
    private val drawerView: PricingDrawerView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {
        Logger.log("viewScaleAnimation doOnCancel")
        // Expand cancels are ignored here; animateScale sets visibility itself.
        if (!scaleUp) {
            drawerView.toggleVisibility(false)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {}

}

package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.animation.Animator
import android.widget.TextView

/**
 * Restores full opacity on cancel, so the pulsed text does not stay at whatever faded alpha it had
 * reached.
 */
class AlphaResetOnCancelListener(private val textView: TextView) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        // No action needed at start
    }

    override fun onAnimationRepeat(animation: Animator) {
        // No action needed at repeat
    }

    override fun onAnimationEnd(animation: Animator) {
        // No action needed at end
    }

    override fun onAnimationCancel(animation: Animator) {
        textView.alpha = 1f
    }
}

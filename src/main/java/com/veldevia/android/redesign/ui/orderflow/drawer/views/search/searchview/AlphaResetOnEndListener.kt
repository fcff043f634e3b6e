package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.animation.Animator
import android.widget.TextView

/**
 * Restores full opacity on end. Animator.cancel() also reports an end, so both listeners run on
 * cancel.
 */
class AlphaResetOnEndListener(private val textView: TextView) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        // No action needed at start
    }

    override fun onAnimationRepeat(animation: Animator) {
        // No action needed at repeat
    }

    override fun onAnimationEnd(animation: Animator) {
        textView.alpha = 1f
    }

    override fun onAnimationCancel(animation: Animator) {
        // No action needed at cancel
    }
}

/*
 * Restores the given text view's alpha to fully opaque when an animator ends; the start, repeat
 * and cancel callbacks do nothing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import android.animation.Animator
import android.widget.TextView

class AlphaResetOnEndListener (private val view: TextView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(p0: Animator) {}

    override fun onAnimationEnd(p0: Animator) {
        view.alpha = 1f
    }

    override fun onAnimationCancel(p0: Animator) {}

    override fun onAnimationStart(p0: Animator) {}
}

/*
 * Listens to a progress bar animation and hides the bar once an animation that targets 100 ends;
 * the WebView screen attaches one listener per progress step, each holding that step's target
 * value.
 */
package com.veldevia.android.redesign.ui.webview

import android.animation.Animator
import com.veldevia.android.databinding.WebViewActivityRedesignBinding
import com.veldevia.android.redesign.extentions.setGone

class ProgressAnimatorListener(
    private val newProgress: Int,
    private val binding: WebViewActivityRedesignBinding
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (newProgress == 100) {
            binding.progressBar.setGone()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}

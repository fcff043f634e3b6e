package com.veldevia.android.redesign.extentions

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * With the defaults the view fades between 0.1 and 1.0 alpha over 800 ms, reversing, with no
 * repeat limit.
 */
fun View.blinkAnimation(
    alphaStart: Float = 0.1f,
    alphaEnd: Float = 1.0f,
    duration: Long = 800,
    repeatMode: Int = Animation.REVERSE,
    repeatCount: Int = Animation.INFINITE
) {
    val blinkAnimation = AlphaAnimation(alphaStart, alphaEnd)
    blinkAnimation.duration = duration
    blinkAnimation.repeatCount = repeatCount
    blinkAnimation.repeatMode = repeatMode
    this.startAnimation(blinkAnimation)
}

/**
 * While [isLoading] the view blinks as [blinkAnimation] does, between [alphaStart] and [alphaEnd]
 * (a blink already running goes on); otherwise the blink stops and the view shows at its own alpha.
 */
fun View.animateLoading(isLoading: Boolean, alphaStart: Float = 0.1f, alphaEnd: Float = 1.0f) {
    if (!isLoading) {
        clearAnimation()
    } else if (animation == null || animation.hasEnded()) {
        blinkAnimation(alphaStart, alphaEnd)
    }
}

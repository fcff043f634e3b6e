/*
 * A spinner panel whose rotation the host starts and stops by hand. The rotation animation is
 * loaded once and replayed on each start. Leaving the window always clears the animation, so a
 * detached view does not keep rotating.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.LoadingAnimationViewBinding

class LoadingAnimationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding: LoadingAnimationViewBinding
    var rotateAnimation: Animation

    init {
        // Inflating with this view as the parent attaches the layout's views to it directly.
        binding = LoadingAnimationViewBinding.inflate(LayoutInflater.from(context), this)
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRotation()
    }

    fun startRotation() {
        // Restarts from the beginning if the animation is already running, since the same
        // `Animation` object is reused.
        binding.loaderImage.startAnimation(rotateAnimation)
    }

    fun stopRotation() {
        binding.loaderImage.clearAnimation()
    }

}

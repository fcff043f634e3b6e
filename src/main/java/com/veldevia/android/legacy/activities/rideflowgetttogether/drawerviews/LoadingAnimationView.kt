/*
 * A frame that holds a loader image, which plays the loading_animation resource from startLoading
 * until stopLoading. Detaching the view from its window also stops it.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.LoadingAnimationViewBinding

class LoadingAnimationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = LoadingAnimationViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * This field is public and mutable. A replacement takes effect at the next startLoading.
     */
    var rotateAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation)

    fun startLoading() {
        binding.loaderImage.startAnimation(rotateAnimation)
    }

    fun stopLoading() {
        binding.loaderImage.clearAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A view that is attached again stays still until startLoading is called again.
        stopLoading()
    }


}

package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.GettTogetherRideDrawerRatingBarViewBinding
import unnamed.ViewModelResolver

/**
 * The get-together ride drawer's rating row (RatingBarViewModel): the class's rating text and the
 * ride's stars. (Named RatingView2 by the drawer: legacy/controls/RatingView is the star bar inside.)
 * The context must be the ride screen (a FragmentActivity).
 */
class RatingView2(context: Context) : FrameLayout(context) {

    private val binding = GettTogetherRideDrawerRatingBarViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, RatingBarViewModel::class.java)

    init {
        val owner = context as LifecycleOwner
        viewModel.messageText.observe(owner) { binding.ratingText.text = it }
        viewModel.ratingScore.observe(owner) { score -> binding.ratingView.setRating(score ?: 0) }
    }
}

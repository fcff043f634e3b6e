package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.RideDrawerRatingBarViewBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.RatingState
import unnamed.ViewModelLocator

/**
 * The ride drawer's rating row (RatingBarViewModel): the class's rating text and the stars, which
 * set the rating. The context must be the ride screen (a FragmentActivity).
 */
class RatingView(context: Context) : FrameLayout(context) {

    private val binding = RideDrawerRatingBarViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelLocator.get(context as FragmentActivity, RatingBarViewModel::class.java)
    private val state = RatingState.withStarClick { stars -> viewModel.setRating(stars) }

    init {
        binding.rootRatingBar.setState(state)
        val owner = context as LifecycleOwner
        viewModel.message.observe(owner) { message ->
            state.textList.value = listOfNotNull(message?.let { NativeText.Simple(it) })
        }
        viewModel.rating.observe(owner) { rating -> state.selectedIndex.value = rating ?: 0 }
    }
}

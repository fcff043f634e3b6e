package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.RideDrawerRatingBarViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass

class RatingBarDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RatingBarDrawerViewModel>(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * A getter with no backing field, so it returns the class even before this subclass's own
     * initializers have run.
     */
    override val viewModelClass: KClass<RatingBarDrawerViewModel>
        get() = RatingBarDrawerViewModel::class

    private val binding = RideDrawerRatingBarViewBinding.inflate(
        LayoutInflater.from(context), this, true
    ).apply {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        rootRatingBar.setState(viewModel.ratingBarState)
    }

    /**
     * The view model handles the stars and the driver image itself (the rating goes to the ride
     * drawer's navigator, the image opens the driver details through the activity's
     * UiStateManager), so nothing is observed here.
     */
    override fun onOpenDrawer() {
    }

    override fun onCloseDrawer() {
    }
}

/*
 * Shows the ride drawer's rating bar row and, while the drawer is open, turns the view model's
 * rate-us events into the activity's rate-on-Play-Store dialog. The binding is inflated when the
 * view is built and gets the view model's rating bar state. onOpenDrawer subscribes with the
 * context as lifecycle owner, and onCloseDrawer removes every observer of that owner.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.databinding.RideDrawerRatingBarViewBinding
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class RatingBarDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RatingBarDrawerViewModel>(
    context,
    attrs,
    defStyleAttr
) {
    override val viewModelClass: KClass<RatingBarDrawerViewModel>
        get() = RatingBarDrawerViewModel::class

    private val binding = RideDrawerRatingBarViewBinding.inflate(
        LayoutInflater.from(context), this, true
    ).apply {
        rootRatingBar.setState(viewModel.ratingBarState)
    }

    override fun onOpenDrawer() {
        viewModel.rateUsEvent.observe(context as LifecycleOwner,
            Observer { rate ->
                val playStoreRate = rate
                Logger.log("onRateUsOnPlayStore $playStoreRate")
                // If no activity is found, or it is not a BaseActivity, the event is dropped and
                // no dialog is shown.
                findActivity()?.let {
                    (it as? BaseActivity<*>)?.showRateOnPlayStoreDialog(playStoreRate)
                }
            })
    }

    override fun onCloseDrawer() {
        // Each open adds a new Observer, so without this removal a later event would show the
        // dialog once per earlier open.
        viewModel.rateUsEvent.removeObservers(context as LifecycleOwner)
    }
}

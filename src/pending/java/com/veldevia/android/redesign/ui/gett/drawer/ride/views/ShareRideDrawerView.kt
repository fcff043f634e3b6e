package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.ShareRideViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass

/**
 * Share-ride row of the ride drawer. The view model fills the row and, on a tap, tracks the share
 * and opens the share dialog or the system share sheet itself through the activity's
 * UiStateManager.
 */
class ShareRideDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<ShareRideDrawerViewModel>(context, attrs, defStyleAttr) {

    val binding = ShareRideViewBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        binding.shareRideItemView.setState(viewModel.viewState)
    }


    override fun onOpenDrawer() {
    }

    override fun onCloseDrawer() {
    }

    override val viewModelClass: KClass<ShareRideDrawerViewModel>
        get() = ShareRideDrawerViewModel::class


}

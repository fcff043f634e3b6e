package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ShareRideViewBinding
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.DrawerItemState
import unnamed.ViewModelLocator

/**
 * The ride drawer's share-ride row: the share message of the ride (ShareRideViewModel). The drawer's
 * adapter handles the click. The context must be the ride screen (a FragmentActivity).
 */
class ShareRideView(context: Context) : FrameLayout(context) {

    private val binding = ShareRideViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelLocator.get(context as FragmentActivity, ShareRideViewModel::class.java)
    private val state = DrawerItemState()

    init {
        state.title.value = NativeText.Resource(R.string.ride_drawer_share_ride)
        binding.shareRideItemView.setState(state)
        viewModel.shareMessage.observe(context as LifecycleOwner) { message ->
            state.subtitle.value = NativeText.Simple(message.orEmpty())
        }
    }
}

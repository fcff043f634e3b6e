package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.GettTogetherShareRideViewBinding
import unnamed.ViewModelResolver

/**
 * The get-together ride drawer's share-ride row: the share text of the ride (ShareRideViewModel).
 * The drawer's adapter handles the click. The context must be the ride screen (a FragmentActivity).
 */
class ShareRideView(context: Context) : FrameLayout(context) {

    private val binding = GettTogetherShareRideViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, ShareRideViewModel::class.java)

    init {
        viewModel.shareText.observe(context as LifecycleOwner) { text -> binding.shareRideText.text = text }
    }
}

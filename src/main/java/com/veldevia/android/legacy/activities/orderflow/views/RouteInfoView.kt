package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.customviews.DrawerItemView
import unnamed.DrawerItemState
import unnamed.ViewModelLocator

/**
 * The ride drawer's route row (RouteInfoViewModel): the pickup address, the destination icon, and
 * the ETA while it shows (or the line-mode label). The context must be the ride screen (a
 * FragmentActivity).
 */
class RouteInfoView(context: Context) : FrameLayout(context) {

    private val item = DrawerItemView(context)
    private val viewModel = ViewModelLocator.get(context as FragmentActivity, RouteInfoViewModel::class.java)
    private val state = DrawerItemState()

    init {
        addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        item.setState(state)
        val owner = context as LifecycleOwner
        viewModel.pickupLocation.observe(owner) { pickup ->
            state.title.value = NativeText.Simple(pickup?.address.orEmpty())
        }
        viewModel.destinationIcon.observe(owner) { icon -> state.leadingIconRes.value = icon }
        viewModel.etaAndZone.observe(owner) { etaAndZone ->
            state.subtitle.value = NativeText.Simple(etaAndZone?.first?.let { viewModel.formatEta(it) }.orEmpty())
        }
        viewModel.labelText.observe(owner) { label ->
            if (!label.isNullOrEmpty()) state.subtitle.value = NativeText.Simple(label)
        }
    }
}

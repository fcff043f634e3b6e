package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import unnamed.ViewModelResolver

/**
 * The get-together ride drawer's route row (RouteInfoViewModel): the destination address, the ETA
 * while it shows, and the line-mode label or the walking path to the pickup.
 */
class RouteInfoView(context: Context) : LinearLayout(context) {

    private val destination = TextView(context)
    private val eta = TextView(context)
    private val label = TextView(context)
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, RouteInfoViewModel::class.java)

    init {
        orientation = VERTICAL
        addView(destination)
        addView(eta)
        addView(label)
        val owner = context as LifecycleOwner
        viewModel.destinationGeocode.observe(owner) { destination.text = it?.address.orEmpty() }
        viewModel.etaText.observe(owner) { eta.text = it.orEmpty() }
        viewModel.etaVisible.observe(owner) { visible -> eta.visibility = if (visible) VISIBLE else GONE }
        viewModel.labelText.observe(owner) { label.text = it.orEmpty() }
        viewModel.walkingPathText.observe(owner) { if (!it.isNullOrEmpty()) label.text = it }
    }
}

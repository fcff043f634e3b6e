/*
 * Ties the shared map base class to GettMapViewModel and forwards two view-model events to the map
 * dude view. onCreateView lets the base build the view, then observes the zoom-finished and
 * looking-for-taxi mode events with viewLifecycleOwner, so observation ends with the view. Each
 * handler logs and does nothing when getMapDudeView returns null.
 */
package com.veldevia.android.redesign.ui.gett.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import com.veldevia.android.redesign.ui.base.finishZoomAnimationEvent
import com.veldevia.android.redesign.ui.base.lookingForTaxiUiMode
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import kotlin.reflect.KClass
import unnamed.Logger

class GettMapFragment : BaseMapFragment<GettMapViewModel>() {

    override fun getLayoutResId(): Int = R.layout.base_map_fragment

    override fun getMapViewId(): Int = R.id.map

    override val viewModelClass: KClass<GettMapViewModel>
        get() = GettMapViewModel::class


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        viewModel.finishZoomAnimationEvent().observe(viewLifecycleOwner, ::finishZoomAnimation)
        viewModel.lookingForTaxiUiMode().observe(viewLifecycleOwner, ::lookingForTaxiUiMode)
        return view
    }

    /**
     * The Unit payload carries nothing; only the event's arrival matters.
     */
    private fun finishZoomAnimation(unit: Unit) {
        Logger.trace("finishZoomAnimation")
        getMapDudeView()?.onZoomFinished()
    }

    private fun lookingForTaxiUiMode(mode: LookingForTaxiView.Mode) {
        Logger.trace("lookingForTaxiUiMode - $mode")
        getMapDudeView()?.onLookingForTaxiUiModeChanged(mode)
    }
}

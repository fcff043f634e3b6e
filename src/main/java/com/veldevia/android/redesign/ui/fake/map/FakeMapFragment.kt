/*
 * Connects a map screen to FakeMapViewModel. It gives the base map fragment its view model class,
 * layout and map view id, then relays two view model LiveData streams to the map view as
 * zoom-finished and looking-for-taxi mode calls.
 */
package com.veldevia.android.redesign.ui.fake.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import kotlin.reflect.KClass
import unnamed.Logger

class FakeMapFragment : BaseMapFragment<FakeMapViewModel>() {

    override val viewModelClass: KClass<FakeMapViewModel>
        get() = FakeMapViewModel::class

    override fun getLayoutResId(): Int = R.layout.base_map_fragment

    override fun getMapViewId(): Int = R.id.map

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class builds the view first, and that view is returned unchanged once the
        // observers are attached.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Observers are bound to the fragment's view lifecycle. Updates are skipped
        // while getMapDudeView() returns null.
        getViewModel().mapRefreshLiveData.observe(viewLifecycleOwner) {
            // The emitted value is ignored, so any emission counts as a finished zoom.
            Logger.debug("finishZoomAnimation")
            getMapDudeView()?.onZoomFinished()
        }

        getViewModel().lookingForTaxiLiveData().observe(viewLifecycleOwner) {
            Logger.debug("lookingForTaxiUiMode - $it")
            // The value is forced non-null with !!, so this stream must never emit null or this
            // line throws.
            getMapDudeView()?.onLookingForTaxiUiModeChanged(it!!)
        }

        return view
    }
}

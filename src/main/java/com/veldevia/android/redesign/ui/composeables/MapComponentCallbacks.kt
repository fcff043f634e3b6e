/*
 * Forwards the activity's low-memory signal to the map view, skipping it once the shared flag
 * marks the map destroyed. Configuration changes are ignored.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.veldevia.android.redesign.ui.customviews.map.GoogleMapView
import kotlin.jvm.internal.Ref
import unnamed.DeprecatedApi

class MapComponentCallbacks(
    private val mapDestroyed: Ref.BooleanRef,
    private val mapView: GoogleMapView
) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    @DeprecatedApi
    override fun onLowMemory() {
        if (!mapDestroyed.element) mapView.handleLowMemory()
    }
}

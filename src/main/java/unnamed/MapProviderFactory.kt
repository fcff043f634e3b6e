package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer

/**
 * Makes the map provider a screen's GoogleMapView draws with (GoogleMapCompose:
 * `MapProviderFactory.create(activity)`): the Google Maps SDK, set up for the screen's activity.
 */
object MapProviderFactory {

    fun create(activity: Activity): GoogleMapsProvider = GoogleMapsProvider(activity)
}

/**
 * The Google Maps SDK for one screen: [context] is the screen's activity, and [createMapView] makes
 * the SDK's map view the GoogleMapView hosts (the map's own toolbar and compass are off; the
 * screens draw their own buttons).
 */
class GoogleMapsProvider(val context: Context) {

    fun createMapView(): MapView {
        MapsInitializer.initialize(context.applicationContext)
        val options = GoogleMapOptions()
            .mapToolbarEnabled(false)
            .compassEnabled(false)
        return MapView(context, options)
    }
}

package com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.google.android.gms.maps.MapView
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive.composeables.MarkerDriveTestScreen
import kotlin.reflect.KClass

/**
 * The internal settings' driver-marker drive test screen: MarkerDriveTestScreen over
 * MarkerDriveTestViewModel's state. The screen's map view is made here (a view model holds no
 * views): its factory goes into the state, the map follows this activity's lifecycle, and the
 * ready map is handed to the view model, which replays the chosen scenario on it.
 */
class MarkerDriveTestActivity : BaseActivity<MarkerDriveTestViewModel>() {

    private var mapView: MapView? = null
    private var mapState: Bundle? = null

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        mapState = savedInstanceState?.getBundle(MAP_STATE_KEY)
        viewModel.state.mapViewFactory.value = { context ->
            MapView(context).also { view ->
                mapView = view
                view.onCreate(mapState)
                // The view is made once the screen is composed; it catches up with the activity.
                view.onStart()
                view.onResume()
                view.getMapAsync { googleMap -> viewModel.onMapReady(googleMap) }
            }
        }
        setContent {
            MarkerDriveTestScreen(viewModel.state)
        }
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.let { view ->
            val bundle = Bundle()
            view.onSaveInstanceState(bundle)
            outState.putBundle(MAP_STATE_KEY, bundle)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        mapView = null
        super.onDestroy()
    }

    override fun createViewModelProvider(): KClass<MarkerDriveTestViewModel> {
        return MarkerDriveTestViewModel::class
    }

    /** Opens the drive test screen (InternalSettingsActivityViewModel: `launcher.launch(activity)`). */
    object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MarkerDriveTestActivity::class.java))
        }
    }

    companion object {
        private const val MAP_STATE_KEY = "marker_drive_test_map_state"

        val launcher: Launcher = Launcher
    }
}

/*
 * Lets the user pick a mock location by moving a map: each camera change shows the camera centre
 * as text and saves the map's camera target as the mock location. A switch turns mock mode on or
 * off, and four buttons move the camera to fixed coordinates. When the map loads, it starts at the
 * saved mock location if mock mode is on, and otherwise at the last known location. Each onStart
 * checks whether mock locations are allowed, and if not it turns mock mode off and offers a
 * dialog. The activity forwards each lifecycle callback to the map view.
 */
package com.veldevia.android.legacy.activities.settings.internal

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity
import com.veldevia.android.legacy.controls.map.TouchableMapView
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.Settings
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import unnamed.DialogCallback
import unnamed.DialogHelper
import unnamed.DrawableResolver
import unnamed.MockLocationPrefs as MockLocation
import unnamed.toCoordinatePresentation

@StabilityInferred(parameters = 0)
class MockMapActivity : LegacyBaseMapActivity(), TouchableMapView.MapDragListener {

    /**
     * Null until initMapView finds the view, so every use goes through a safe call.
     */
    private var mapView: TouchableMapView? = null
    private var toolbar: Toolbar? = null

    private var userMovedMap = false

    override fun initContent(savedInstanceState: Bundle?) {

        setContentView(R.layout.mock_map_layout)

        setupToolbar()
        initMapView()

        // isChecked is set inside apply before the listener is attached, so the first state loaded
        // from MockLocation does not run the listener, save anything or rewrite the subtitle.
        findViewById<Switch>(R.id.switch_mode)!!.apply {
            isChecked = MockLocation.isMockLocationEnabled()
        }.setOnCheckedChangeListener { _, isChecked ->
            userMovedMap = true
            // The choice is saved as soon as the switch changes, and the toolbar subtitle follows
            // it, so it always matches the stored state.
            MockLocation.setMockLocationEnabled(isChecked)
            toolbar?.subtitle = "Mock Location is ${if (isChecked) "enable" else "disable"}"
        }

        // Each of the four buttons has the same shape and differs only in its coordinates. The
        // camera moves to that point at the map's minimumZoom, and nothing happens while mapView
        // or its googleMap is still null.
        findViewById<View>(R.id.btn_il)!!.setOnClickListener {
            mapView?.let { map ->
                map.googleMap?.also {
                    map.moveCamera(
                        it,
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                32.108733402250344,
                                34.838471487725165
                            ), map.minimumZoom
                        )
                    )
                }
            }
        }
        findViewById<View>(R.id.btn_uk)!!.setOnClickListener {
            mapView?.let { map ->
                map.googleMap?.also {
                    map.moveCamera(
                        it,
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                51.51675533372214,
                                -0.10889621706435003
                            ), map.minimumZoom
                        )
                    )
                }
            }
        }
        findViewById<View>(R.id.btn_ny)!!.setOnClickListener {
            mapView?.let { map ->
                map.googleMap?.also {
                    map.moveCamera(
                        it,
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                40.76365966309491,
                                -73.97922218998711
                            ), map.minimumZoom
                        )
                    )
                }
            }
        }
        findViewById<View>(R.id.btn_ru)!!.setOnClickListener {
            mapView?.let { map ->
                map.googleMap?.also {
                    map.moveCamera(
                        it,
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                55.72379869593178,
                                37.65468712541096
                            ), map.minimumZoom
                        )
                    )
                }
            }
        }
    }

    override fun cleanUp() {
    }

    override fun onUserLocation(userLocation: UserLocation?) {
        super.onUserLocation(userLocation)
        // The base class handles the location first, then the map view gets the same value, which
        // may be null.
        mapView?.updateUserLocation(userLocation)
    }

    fun onZoomChanged() {

    }

    @SuppressLint("SetTextI18n")
    override fun onCameraChanged(cameraPosition: CameraPosition) {
        userMovedMap = true
        findViewById<TextView>(R.id.coordinate_text)!!.text =
            "latitude:" + cameraPosition.target.latitude.toString()
                .toCoordinatePresentation() +
                    "\n" + "longitude:" + cameraPosition.target.longitude.toString()
                .toCoordinatePresentation()
        // This saves the map's own camera target, not the cameraPosition argument. With a drag in
        // progress, each call overwrites the stored mock location, so the last camera stop wins.
        mapView?.also {
            MockLocation.saveMockLocation(it.googleMap!!.cameraPosition.target)
        }
    }

    fun onMapLoaded() {

    }

    override fun onPageShown() {

    }

    override fun onMapLongPressed(center: LatLng, index: Int) {

    }

    override fun onCameraMoveStarted(center: LatLng) {

    }

    override fun onCameraMove() {

    }

    override fun onCameraIdle(center: LatLng) {

    }

    override fun onMapTapped() {
    }


    private fun requestMockLocationPermission() {
        // Runs from onStart, so the check repeats each time the screen becomes visible again, for
        // example after the user comes back from the settings screen.
        if (!MockLocation.isMockLocationAllowed()) {
            MockLocation.setMockLocationEnabled(false)
            // The switch listener also rewrites the subtitle to match.
            findViewById<Switch>(R.id.switch_mode)!!.isChecked = false

            DialogHelper.showDialog(
                this@MockMapActivity.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                "NOTICE",
                "Please allow mock location on settings, click ok to set",
                "YES",
                "NO",
                this
            ).setCallback(object : DialogCallback {
                override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
                    usedDialog?.dismissAllowingStateLoss()
                    // Opens the device settings. When the user returns, onStart runs this check
                    // again.
                    MockLocation.openMockLocationSettings()
                }

                override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
                    usedDialog?.dismissAllowingStateLoss()
                    // Refusing leaves the screen, because mock mode cannot be used here without
                    // the setting.
                    onBackPressed()
                }
            })
        }
    }

    private fun initMapView() {

        mapView = findViewById(R.id.map)
        // The map view is created with no saved state, so the camera position always comes from
        // the code below.
        mapView?.onCreate(null)
        mapView?.getMapAsync {
            it.uiSettings.isMapToolbarEnabled = false
            it.uiSettings.isZoomControlsEnabled = false


            it.isBuildingsEnabled = true

            var pos: LatLng? = Settings.getInstance().getLastLocation() ?: LatLng(32.0, 34.0)

            if (MockLocation.isMockLocationEnabled())
                pos = MockLocation.getMockLocation()

            val view = mapView
            // If mock mode is on and getMockLocation returns null, pos is null. In that case
            // neither the first camera move nor setDragListener runs.
            if (view != null && pos != null) {

                view.googleMap?.also { googleMap ->
                    view.moveCamera(googleMap, CameraUpdateFactory.newLatLngZoom(pos, view.minimumZoom))
                }
                // The drag listener is attached only after the first camera move.
                view.setDragListener(this@MockMapActivity)

            }
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)

        toolbar?.navigationIcon =
            DrawableResolver.resolve(
                this,
                com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back
            )
        toolbar?.title = "Mock Location"
        toolbar?.subtitle =
            "Mock Location is ${if (MockLocation.isMockLocationEnabled()) "enable" else "disable"}"
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        // Moves the toolbar to the top of its parent's drawing order, so sibling views drawn after
        // it cannot cover it.
        toolbar?.bringToFront()
    }


    /**
     * A MapView needs its host's lifecycle events passed on to it, and each override here calls
     * super first and then the matching map view method.
     */
    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()

        requestMockLocationPermission()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()

        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        mapView?.onLowMemory()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's own navigation click calls onBackPressed. The menu home item instead calls
        // finish directly.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}

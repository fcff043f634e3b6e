/*
 * Lets the user pick a mock location by panning a map, saving the camera target through
 * MockLocationPrefs each time the camera settles. A switch turns mock location on or off, and the
 * toolbar subtitle repeats that state. Every lifecycle callback is forwarded to the
 * TouchableMapView, which setupMap must have assigned during onCreateActivity. On back navigation,
 * mapMoved decides whether MockLocationStore is told that the mock location changed. If mock
 * location is not allowed, onStart turns it off and shows a dialog that can open the system
 * settings.
 */
package com.veldevia.android.activities.settings.internal

import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.veldevia.android.R
import com.veldevia.android.controls.map.TouchableMapView
import com.veldevia.android.settings.Settings
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import unnamed.BaseActivity
import unnamed.BottomSheetActionListener
import unnamed.AlertDialogFragment
import androidx.core.content.ContextCompat as ColorCompat
import androidx.core.content.ContextCompat as ContextDrawables
import unnamed.DialogFactory
import unnamed.MockLocationPrefs
import unnamed.MockLocationStore
import unnamed.toCoordinatePresentation

class MockMapActivity : BaseActivity(), TouchableMapView.DragListener {
    private var toolbar: Toolbar? = null
    private var mapView: TouchableMapView? = null
    /**
     * Set by a switch toggle or a settled camera, read only by onBackPressed, and never reset.
     */
    private var mapMoved = false

    override fun initViews() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView!!.onLowMemory()
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContentView(R.layout.mock_map_layout)

        setupToolbar()
        setupMap()

        // Light status bar icons need API 23. The flag is ORed in so that the other visibility
        // flags stay set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            window.statusBarColor = ColorCompat.getColor(this, R.color.white)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // The location is saved whenever the camera settles, so this screen keeps btn_set hidden.
        findViewById<View>(R.id.btn_set)?.visibility=View.GONE

        (findViewById<View>(R.id.switch_mode) as Switch).isChecked = MockLocationPrefs.isMockLocationEnabled()
        (findViewById<View>(R.id.switch_mode) as Switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // A toggle counts as a change, so back navigation flags MockLocationStore even if
                // the map was never panned.
                mapMoved=true
                MockLocationPrefs.setMockLocationEnabled(isChecked)
                toolbar!!.subtitle = "Mock Location is ${if (isChecked) "enable" else "disable"}"
            }
        })
    }

    override fun onStart() {
        super.onStart()
        mapView!!.onStart()
        if (!MockLocationPrefs.isMockLocationAllowed())
            showMockLocationNotice()
    }

    override fun onStop() {
        super.onStop()
        mapView!!.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }

    private fun showMockLocationNotice() {
        // The pref, switch and subtitle are set to disabled before the dialog appears. The switch
        // listener is already attached by onCreateActivity, so unchecking a checked switch here
        // also runs it and sets mapMoved.
        MockLocationPrefs.setMockLocationEnabled(false)
        (findViewById<View>(R.id.switch_mode) as Switch).isChecked = false
        toolbar!!.subtitle = "Mock Location is disable"
        DialogFactory
                .showDialog(
                        supportFragmentManager,
                        Handler(),
                        "NOTICE",
                        "Please allow mock location on settings, click ok to set",
                        "YES",
                        "NO"
                ).setCallback(object : BottomSheetActionListener {
                    // Dismisses the dialog and leaves the screen through onBackPressed, so any
                    // pending change is still reported.
                    override fun b(dialog: AlertDialogFragment?) {
                        dialog!!.dismissAllowingStateLoss()
                        onBackPressed()
                    }

                    // Dismisses the dialog and opens the settings. Returning later runs onStart
                    // again, which repeats this check.
                    override fun a(dialog: AlertDialogFragment?) {
                        dialog!!.dismissAllowingStateLoss()
                        MockLocationPrefs.openMockLocationSettings()
                    }
                })
    }

    private fun setupToolbar() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.navigationIcon = ContextDrawables.getDrawable(this, R.drawable.abc_ic_ab_back_material_private)
        toolbar!!.title = "Mock Location"
        toolbar!!.subtitle = "Mock Location is ${if (MockLocationPrefs.isMockLocationEnabled()) "enable" else "disable"}"
        // Routed through onBackPressed so that mapMoved is reported.
        toolbar!!.setNavigationOnClickListener({
            onBackPressed()
        })
        toolbar!!.bringToFront()
    }

    override fun onBackPressed() {
        if (mapMoved)
            MockLocationStore.getInstance().setMockLocationChanged(true)
        super.onBackPressed()
    }

    private fun setupMap() {
        mapView = findViewById<View>(R.id.map) as TouchableMapView
        // Passing null means the state saved in onSaveInstanceState is not restored here. The
        // camera is placed in onMapReady instead.
        mapView!!.onCreate(null)
        MapsInitializer.initialize(this)
        mapView!!.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                val uiSettings = googleMap.uiSettings
                uiSettings.isMapToolbarEnabled = false
                uiSettings.isZoomControlsEnabled = false
                googleMap.isBuildingsEnabled = true

                // The camera starts at the stored mock location if there is one, otherwise at the
                // Settings default, zoomed to the view's minimumZoom.
                var defaultLocation = Settings.getInstance().defaultLocation
                if (MockLocationPrefs.hasMockLocation())
                    defaultLocation = MockLocationPrefs.getMockLocation()

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, mapView!!.minimumZoom))
                // The listener is attached only after the initial camera move.
                mapView!!.setDragListener(this@MockMapActivity)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    /**
     * These are required by DragListener. Only onCameraIdle acts.
     */
    override fun onDragStart() {

    }

    override fun onDragStartCancel(center: LatLng) {

    }

    override fun onMapClick() {

    }

    override fun onDoubleTap() {

    }

    override fun onDragEnd(center: LatLng) {

    }

    override fun onLineDragEnd(center: LatLng, dragType: Int) {

    }

    /**
     * Each settle overwrites the stored mock location, so the last resting point is the one that
     * persists.
     */
    override fun onCameraIdle(cameraPosition: CameraPosition) {
        mapMoved=true
        (findViewById<View>(R.id.coordinate_text) as TextView).text = "latitude:${cameraPosition.target.latitude.toString().toCoordinatePresentation()}\n" +
                "longitude:${cameraPosition.target.longitude.toString().toCoordinatePresentation()}"
        // Saves mapView's current cameraPosition, not the cameraPosition parameter, even though
        // the text above uses the parameter's target.
        MockLocationPrefs.saveMockLocation(mapView!!.cameraPosition)
    }

    override fun onCameraMove() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // finish() here bypasses onBackPressed, so mapMoved is not reported on this path.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
}

/*
 * Opens a destination-editing screen during a ride, passing the pickup position to it as two
 * doubles in the launch intent. The companion start method writes the latitude and longitude
 * extras and launches for a result. On creation the activity reads those extras back and hands the
 * rebuilt LatLng to the search fragment already placed in its layout. It then logs the screen to
 * analytics. The view model only supplies the shared base behaviour.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.databinding.EditDestinationDuringRideBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.favourites.pagerfragments.EditDuringRideSearchAddressFragment
import com.google.android.gms.maps.model.LatLng
import kotlin.reflect.KClass
import org.koin.core.scope.Scope
import unnamed.Analytics
import unnamed.Logger
import unnamed.ScopeProvider

class EditDestinationDuringRideActivity :
    BaseActivity<EditDestinationDuringRideActivityViewModel>(), ScopeProvider {

    lateinit var binding: EditDestinationDuringRideBinding
    /**
     * Satisfies ScopeProvider by exposing the scope the base activity already holds.
     */
    override val scope: Scope get() = super.scope

    override fun shouldShowBackButton() = true

    companion object {

        private const val PARAM_PICKUP_LAT = "PARAM_PICKUP_LAT"
        private const val PARAM_PICKUP_LNG = "PARAM_PICKUP_LNG"


        @Suppress("unused")
        fun start(context: Context, pickupLatLng: LatLng) {
            Logger.log("startActivity $pickupLatLng")
            val snippetIntent = Intent(context, EditDestinationDuringRideActivity::class.java)
            snippetIntent.putExtra(PARAM_PICKUP_LAT, pickupLatLng.latitude)
            snippetIntent.putExtra(PARAM_PICKUP_LNG, pickupLatLng.longitude)
            (context as Activity).startActivityForResult(snippetIntent, 50)
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        binding = EditDestinationDuringRideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Bundle.getDouble returns 0.0 for a missing key, so these are null only when the intent
        // carries no extras at all.
        val pickupLat: Double? = intent.extras?.getDouble(PARAM_PICKUP_LAT)
        val pickupLng: Double? = intent.extras?.getDouble(PARAM_PICKUP_LNG)
        if (pickupLat != null && pickupLng != null) {
            Logger.log("onCreateActivity $pickupLat $pickupLng")
            // Looked up by id in the inflated layout; if it is absent or of another type, the safe
            // cast gives null and no destination data is set.
            val fragment =
                supportFragmentManager.findFragmentById(R.id.editDuringRideSearchAddressFragment)
                        as? EditDuringRideSearchAddressFragment
            fragment?.setChangeDestinationData(LatLng(pickupLat, pickupLng))
        }
        Analytics.getInstance().logScreen("destination")
    }


    override fun getViewModelClass(): KClass<EditDestinationDuringRideActivityViewModel> =
        EditDestinationDuringRideActivityViewModel::class
}

/*
 * Shows a Compose screen and seeds this activity's view model from intent extras. The serialized
 * ride is mapped into the ride-state stream, and two booleans are pushed to the loading and
 * visibility subjects after the content is set.
 */
package com.veldevia.android.redesign.ui.driverinfo

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivity
import kotlin.reflect.KClass
import unnamed.RideArgsMapper

class DriverInfoActivity : BaseActivity<DriverInfoActivityViewModel>() {

    companion object {}

    override fun onCreateActivity(savedInstanceState: Bundle?) {

        setContent {
            // The driver details screen (driverdetails/DriverDetailsScreen.kt), named like this class.
            com.veldevia.android.redesign.ui.driverdetails.DriverInfoActivity(this, getViewModel())
        }

        // From API 33 on, the typed lookup is used; older versions use the untyped call with a
        // safe cast, so an extra of another type yields null.
        val order = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("PARAM_ORDER", Ride::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("PARAM_ORDER") as? Ride
        }

        getViewModel().getRideStates().onNext(RideArgsMapper.map(order))

        // Each boolean extra is false when absent.
        getViewModel().getLoadingSubject().onNext(
            intent.getBooleanExtra("PARAM_IS_HIDE_DRIVER_RATING", false))

        getViewModel().getVisibilitySubject().onNext(
            intent.getBooleanExtra("PARAM_IS_FROM_HISTORY", false))
    }

    override fun getViewModelClass(): KClass<DriverInfoActivityViewModel> {
        return DriverInfoActivityViewModel::class
    }
}

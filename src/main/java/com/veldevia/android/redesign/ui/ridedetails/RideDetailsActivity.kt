/*
 * Shows the details of a ride handed in by the caller. start puts the ride and optional flags into
 * an intent and launches this activity in one of three ways. setupContent sets the Compose screen,
 * then reads the ride back and either pushes it into the view model or closes the screen.
 * Finishing goes through the view model's activity object with a result code, either when asked
 * directly or after a tracking result returns OK.
 */
package com.veldevia.android.redesign.ui.ridedetails

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.ridedetails.composables.RideDetailsScreen
import kotlin.reflect.KClass
import unnamed.FinishActivityParams
import unnamed.Logger

class RideDetailsActivity : BaseActivity<RideDetailsActivityViewModel>() {

    override fun createViewModelProvider(): KClass<RideDetailsActivityViewModel> =
        RideDetailsActivityViewModel::class

    @Composable
    fun RideDetailsContent(activity: RideDetailsActivity) = RideDetailsScreen(activity.viewModel.activity)

    override fun setupContent(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        val activityRef = this
        setContent {
            RideDetailsContent(activity = activityRef)
        }
        // Runs after setContent, so the screen is already set when the ride arrives or the close
        // is requested.
        saveRideData()
    }

    override fun finishActivity(resultCode: Int) {
        viewModel.activity.finishActivity(FinishActivityParams(resultCode))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the TRACK_CODE request finishes this screen, and it passes
        // RESULT_OK on. Any other request code or result leaves the screen open.
        if (requestCode == TRACK_CODE && resultCode == RESULT_OK) {
            viewModel.activity.finishActivity(FinishActivityParams(Activity.RESULT_OK))
        }
    }

    private fun saveRideData() {
        // Android 13 and later use the typed lookup. Before that, a value that is not a Ride is
        // cast to null.
        val ride: Ride? = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                intent.getSerializableExtra(PARAM_ORDER, Ride::class.java)
            }

            else -> @Suppress("DEPRECATION") intent.getSerializableExtra(PARAM_ORDER) as? Ride
        }
            Logger.log("saveRideData $ride")

            // With no ride there is nothing to show, so the screen closes.
            if (ride != null) viewModel.rideSubject.onNext(ride)
            else viewModel.activity.closeScreen()
    }

    companion object {

        private const val PARAM_ORDER = "PARAM_ORDER"
        private const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_IS_HIDE_DRIVER_RATING = "PARAM_IS_HIDE_DRIVER_RATING"
        const val TRACK_CODE = 1001

        fun start(
            activity: Activity,
            ride: Ride,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
            requestCode: Int? = null,
            rideInfoSource: String? = null,
            isHideDriverRating: Boolean? = null
        ) {
            val intent = Intent(activity, RideDetailsActivity::class.java).apply {
                // The source and hide-rating extras are added only when given, so otherwise a
                // reader finds them missing.
                rideInfoSource?.let {
                    putExtra(PARAM_SOURCE, rideInfoSource)
                }
                isHideDriverRating?.let { putExtra(PARAM_IS_HIDE_DRIVER_RATING, it) }
                putExtra(PARAM_ORDER, ride)
            }
            when {
                resultLauncher != null -> intent.startActivityForResult(resultLauncher)
                requestCode != null -> activity.startActivityForResult(intent, requestCode)
                else -> activity.startActivity(intent)
            }
        }
    }
}

/*
 * Shows the summary of a finished ride as Compose content driven by the view model's state.
 * start() launches the screen at most once per ride id, because it records the id in AppProfile
 * when it builds the intent. setupContent sets the content first. It then reads the ride and
 * payment extras and pushes them into the view model's relays, which the view model turns into the
 * state that RideSummery draws. Activity results go to the view model.
 */
package com.veldevia.android.redesign.ui.ridesummary

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import unnamed.ActiveRideState
import unnamed.AppProfile
import unnamed.PaymentState
import kotlinx.coroutines.CoroutineScope
@SuppressLint("StaticFieldLeak")
class RideSummaryActivity : BaseActivity<RideSummaryActivityViewModel>() {
    companion object {

        /**
         * Wraps the summary in the shared ComposeActivity scaffold, which supplies the padding,
         * the sheet state and the coroutine scope to the content lambda.
         */
        @Composable
        private fun RideSummaryActivity.activityContent() {
            ComposeActivity(
                state = viewModel.state,
                content = { paddingValues, sheetState, scope ->
                    summaryContent(paddingValues, sheetState, scope)
                },
            )
        }

        @Composable
        private fun RideSummaryActivity.summaryContent(
            paddingValues: PaddingValues,
            sheetState: SheetState,
            scope: CoroutineScope,
        ) {

            // The summary reads rideSummeryState each time it composes.
            val data = viewModel.state.rideSummeryState
            RideSummery(data)
        }

        /**
         * Returns null when the stored id matches, so a second start() for ride 42 does nothing.
         * The id is stored as soon as the intent is built, not once the screen is displayed.
         */
        private fun createIntent(activity: Activity, ride: Ride): Intent? {
            // The summary is shown only once per ride
            if (AppProfile.getInstance().lastRideSummaryRideId == ride.id) {
                return null
            }

            val intent = Intent(activity, RideSummaryActivity::class.java)
            // The ride goes in as a Serializable extra under "PARAM_RIDE", which setupContent
            // reads back.
            intent.putExtra("PARAM_RIDE", ride)
            AppProfile.getInstance().lastRideSummaryRideId = ride.id
            return intent
        }

        fun start(activity: Activity, ride: Ride) {
            createIntent(activity, ride)?.let {
                activity.startActivity(
                    it
                )
            }
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        setContent { activityContent() }

        val intent = intent
        intent.run {
            // From API 33 the typed getter is used. Older versions cast with as?, so a missing or
            // mismatched extra yields null in both branches.
            val ride = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra("PARAM_RIDE", Ride::class.java)
            } else {
                getSerializableExtra("PARAM_RIDE") as? Ride
            }

            // The ride may be null here when the extra is absent.
            viewModel.rideDataRelay.onNext(ActiveRideState.from(ride))

            // The payment is read with the same version split and may likewise be null.
            val payment = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra("PARAM_PAYMENT", Payment::class.java)
            } else {
                getSerializableExtra("PARAM_PAYMENT") as? Payment
            }

            viewModel.paymentDataRelay.onNext(PaymentState.fromPayment(payment))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are forwarded; the result Intent is not passed on.
        viewModel.handleActivityResult(requestCode, resultCode)
    }

    override fun createViewModelProvider() = RideSummaryActivityViewModel::class
}

/*
 * DriverInfoDrawerView inflates the driver info layout and binds its primary driver info component
 * to the view model's state. When the drawer opens, it sets the top padding from the peek mode and
 * observes four view model events: dial a phone, open DriverInfoActivity, send a will-be-there
 * request, and show a settings alert. Closing the drawer removes those observers. sendWillBeThere
 * records the click time on the ride at once and rolls it back if the request returns an error.
 * The host context must be an Activity that is also a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.DriverInfoContainerBinding
import com.veldevia.android.legacy.activities.current.DriverInfoActivity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.managers.ride.RideEvents
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.BetaUtils
import unnamed.Logger
import unnamed.PhoneDialer
import unnamed.ApiResponse as RequestResult
import unnamed.BaseApiTask as RequestTask

class DriverInfoDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<DriverInfoDrawerViewModel>(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated with attachToParent set to true, so its views become children of this
     * view during construction.
     */
    private val binding: DriverInfoContainerBinding = DriverInfoContainerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        // This runs after the binding property initializer, so binding already exists here.
        binding.primaryDriverInfo.setState(viewModel.driverInfoState)
    }

    override val viewModelClass: KClass<DriverInfoDrawerViewModel>
        get() = DriverInfoDrawerViewModel::class

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Last-peek mode and not-visible-on-peek both get 16dp. Only a view that is visible on
        // peek but not in last-peek mode gets 4dp.
        if (viewAsLastPeekMode) {
            viewModel.driverInfoState.topPadding.value = 16.dp
        } else if (viewVisibleOnPeek) {
            viewModel.driverInfoState.topPadding.value = 4.dp
        } else {
            viewModel.driverInfoState.topPadding.value = 16.dp
        }
        // Observers are added on every open against the host's lifecycle. onCloseDrawer removes
        // all observers of these four events for that owner, so repeated open and close cycles do
        // not stack them.
        viewModel.dialPhoneEvent.observe(context as LifecycleOwner) { value: String ->
            Logger.log("onPhoneDial $value")
            PhoneDialer.dial(context, value)
        }
        viewModel.openDriverInfoEvent.observe(context as LifecycleOwner) { value: Boolean ->
            Logger.log("onOpenDriverInfo $value")
            DriverInfoActivity.start(context as Activity, value)
        }
        viewModel.willBeThereClickedEvent.observe(context as LifecycleOwner) { value: DriverInfoDrawerViewModel.WillBeThereParams ->
            Logger.log("onIWillBeThereClicked")
            sendWillBeThere(value)
        }
        viewModel.driverInRideSettingsAlertEvent.observe(context as LifecycleOwner) { value: Ride ->
            Logger.log("onShowDriverInRideSettingsAlert")
            (context as? BaseActivity<*>)?.showDriverInRideSettingsAlert(value)
        }
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
        viewModel.dialPhoneEvent.removeObservers(context as LifecycleOwner)
        viewModel.openDriverInfoEvent.removeObservers(context as LifecycleOwner)
        viewModel.willBeThereClickedEvent.removeObservers(context as LifecycleOwner)
        viewModel.driverInRideSettingsAlertEvent.removeObservers(context as LifecycleOwner)
    }

    @SuppressLint("StaticFieldLeak")
    fun sendWillBeThere(params: DriverInfoDrawerViewModel.WillBeThereParams) {

        // The time is set before the request goes out, so the ride shows the click at once. The
        // failure branch below undoes it.
        params.ride.setIllBeRightThereClickTime(params.willBeThereTime)

        // On a failed request the ride's will-be-there time is reset and the error is shown
        val willBeThereTask = object : RequestTask() {
            override fun onPostExecute(result: RequestResult?) {
                // A null result, a result with no error, or a service-unavailable error all leave
                // the recorded click time in place.
                if (result != null && result.getError() != null && !result.isServiceUnavailable()) {
                    params.ride.setIllBeRightThereClickTime(0)
                    if (params.ride.getWillBeThereData() != null) {
                        params.ride.getWillBeThereData()?.setTime(0)
                    }
                    // Once both times are zeroed, the ride manager gets the modified ride together
                    // with the action name.
                    viewModel.rideManager
                        .onEvent(
                            RideEvents.Event.RideActionPayload(
                                params.ride,
                                "onIWillBeThereClicked"
                            )
                        )
                    BetaUtils.showMessage(this@DriverInfoDrawerView.context, result.getError().message)
                }
            }
        }
        // The request arguments are the user's phone number from ApplicationSettings and the ride
        // id.
        val args = Bundle()
        args.putString("phone", ApplicationSettings.getInstance().getUserPhone())
        args.putLong("rideId", params.ride.getId())
        PhoneDialer.executeTask(willBeThereTask, args)
    }
}

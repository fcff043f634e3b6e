/*
 * A drawer view that shows a ride's pickup, destination and stops and lets the rider change the
 * destination during the ride. Opening the drawer subscribes to the view model's LiveData. Pickup,
 * destination and stop updates go straight to routeView. Click and API events open a warning
 * dialog, the address search screen, the fixed-price dialog, a toast or the phone dialer. Results
 * return to the view model through its subjects: newDestination from the search screen,
 * fixPriceAccepted from the price dialog and closeRequested from close requests. Most paths expect
 * context to be the hosting BaseActivity.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.RouteDrawerViewBinding
import com.veldevia.android.enums.Enums.PricePopupOpenSource
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.startActivityForResult as launchWith
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressActivity
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressResult
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.AutoFillFeature
import unnamed.BetaUtils
import unnamed.CloseRequestHandler
import unnamed.DrawerSheetDialogListener
import unnamed.Logger
import unnamed.PhoneDialer
import unnamed.PriceDialogListener
import unnamed.RideState
import unnamed.RideStateDispatcher
import kotlin.reflect.KClass

/**
 * Route section of the ride drawer. Observers are bound to the hosting activity's lifecycle rather
 * than to this view, so they are added in onOpenDrawer and removed in onCloseDrawer.
 */
class RouteInfoDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RouteInfoDrawerViewModel>(context, attrs, defStyleAttr), CloseRequestHandler {

    override val viewModelClass: KClass<RouteInfoDrawerViewModel>
        get() = RouteInfoDrawerViewModel::class

    private val binding: RouteDrawerViewBinding =
        RouteDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Registered while the view is constructed, because AndroidX requires launchers to be
     * registered before the activity is started. If context is not a BaseActivity this is null,
     * and openSearchAddress then does nothing.
     */
    private val searchAddressLauncher: ActivityResultLauncher<Intent>? = (context as? BaseActivity<*>)?.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing intent or an extra of another type leaves searchResult null, so nothing is
            // emitted.
            val data = result.data
            // The typed getSerializableExtra overload is only available from API 33
            val searchResult = if (data == null) {
                null
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("SEARCH_ADDRESS_RESULT", SearchAddressResult::class.java)
            } else {
                data.getSerializableExtra("SEARCH_ADDRESS_RESULT") as? SearchAddressResult
            }
            val geocode: Geocode? = searchResult?.geocode

            // Only a non-null geocode from an OK result reaches the view model, so a cancelled
            // search leaves the destination unchanged.
            geocode?.let { viewModel.newDestination.onNext(it) }
        }
    }

    override fun onOpenDrawer() {
        // This is a hard cast, unlike the safe casts elsewhere: a context that is not a
        // LifecycleOwner throws here.
        val activity = context as LifecycleOwner
        viewModel.pickupParams.observe(activity) { params ->
            Logger.log("onPickupUpdate $params")
            binding.routeView.setPickupParams(params)
        }

        viewModel.destinationParams.observe(activity) { params ->
            Logger.log("onDestinationUpdate $params")
            binding.routeView.setDestinationParams(params)
        }

        viewModel.stopPoints.observe(activity) { stops ->
            binding.routeView.setStops(stops)
        }

        // The event bundles the ride, the user settings and the current ride state needed to
        // decide whether to warn before editing.
        viewModel.destinationsClicked.observe(activity) { data ->
            handleInRideDialog(data.ride, data.userSettings, data.inRideState)
        }

        // Updated needs no UI work here; only errors and fixed-price offers produce something
        // visible.
        viewModel.destinationsApiUpdate.observe(activity) { event ->
            when (event) {
                is RouteInfoDrawerViewModel.DestinationsApiUpdateParams.ShowError -> showToast(event.message)
                is RouteInfoDrawerViewModel.DestinationsApiUpdateParams.ShowFixPrice -> showFixPriceDialog(event.ride, event.fixPrice)
                is RouteInfoDrawerViewModel.DestinationsApiUpdateParams.Updated -> {}
            }
        }

        // Here the price comes from the ride itself, unlike the API event, which carries a
        // separate FixPriceEntity.
        viewModel.showFixPrice.observe(activity) { ride ->
            showFixPriceDialog(ride, ride.fixPrice)
        }

        viewModel.callPhone.observe(activity) {
            // The emitted value goes straight to the dialer with this view's context.
            PhoneDialer.dial(context, it)
        }
    }

    private fun showToast(text: String) {
        (context as? BaseActivity<*>)?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Removing these observers keeps a later onOpenDrawer from stacking a second observer on
     * the same LiveData.
     */
    override fun onCloseDrawer() {
        val activity = context as LifecycleOwner
        viewModel.pickupParams.removeObservers(activity)
        viewModel.destinationParams.removeObservers(activity)
        viewModel.destinationsClicked.removeObservers(activity)
        viewModel.stopPoints.removeObservers(activity)
        viewModel.destinationsApiUpdate.removeObservers(activity)
        viewModel.showFixPrice.removeObservers(activity)
        viewModel.callPhone.removeObservers(activity)
    }

    private fun handleInRideDialog(
        ride: Ride,
        settings: UserSettings,
        inRideState: RideState
    ) {
        // The state is dispatched before the activity check, so it happens even when no dialog or
        // search can be shown.
        RideStateDispatcher.dispatch(inRideState.stateName, ride)
        val activity = context as? BaseActivity<*> ?: return
        // The warning appears only when the ride requires confirmation and the rider is already in
        // the taxi. For example, a ride needing confirmation but not in the InTaxi state goes
        // straight to address search.
        if (ride.isDestinationChangeConfirmationRequired && inRideState is RideState.InTaxi) {
            AnalyticsTracker.getInstance().trackDestinationUpdateWarningShown(ride)
            // A null setting, title or body falls back to an empty string rather than skipping the
            // dialog.
            val tripWarningPopup = settings.updateDestinationSetting

            val handler = Handler(Looper.getMainLooper())
            val fm = activity.supportFragmentManager
            AutoFillFeature.fragmentUpdateDestinationDialog(
                fm, handler,
                tripWarningPopup?.warningPopupTitle ?: "",
                tripWarningPopup?.warningPopupBody ?: "",
                context.getString(R.string.general_pop_up_dialog_btn_confirm),
                context.getString(R.string.general_pop_up_dialog_btn_cancel), activity
            ).setCallback(object : DrawerSheetDialogListener {
                // The dialog is dismissed before the search screen launches, and the confirmation
                // is tracked after the launch call.
                override fun onConfirmClicked(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismiss()
                    openSearchAddress(ride, activity)
                    AnalyticsTracker.getInstance().trackDestinationUpdateWarningConfirmed(ride)
                }

                override fun onCancelClicked(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismiss()
                    AnalyticsTracker.getInstance().trackDestinationUpdateWarningCancelled(ride)
                }
            })
        } else {
            openSearchAddress(ride, activity)
        }
    }

    private fun openSearchAddress(ride: Ride, baseActivity: BaseActivity<*>) {
        // The search screen's title and subtitle come from the app's current category, not from
        // the ride.
        val category = AppHolder.getInstance().currentCategory
        // With no launcher, the search screen is not opened and no feedback is given.
        searchAddressLauncher?.let { launcher ->
            SearchAddressActivity.createIntent(
                baseActivity,
                SearchAddressModes.EditInRideDestination(
                    ride.destinationLocation,
                    SearchAddressTexts.create(
                        NativeText.Simple(category.addressSearchTexts.title),
                        NativeText.Simple(category.addressSearchTexts.subtitle),
                        category,
                    )
                )
            ).launchWith(launcher)
        }
    }

    private fun showMoreInfo(
        fixPriceEntity: FixPriceEntity,
        baseActivity: BaseActivity<*>
    ) {
        // The title and comments come from the fixed-price entity, and the button label comes from
        // resources. The remaining arguments are fixed values.
        val data = MoreInfoBottomSheetEntity(
            fixPriceEntity.surgeExtraInfoTitle,
            fixPriceEntity.comments,
            null,
            baseActivity.getString(R.string.Surge_moreInfo_buttonText),
            true,
            0,
            null
        )
        // The sheet is shown in the R.id.root_layout container, with this view passed as the first
        // argument.
        AutoFillFeature.showMoreInfoBottomSheet(
            this,
            baseActivity.supportFragmentManager,
            data,
            R.id.root_layout
        )
    }

    private fun showFixPriceDialog(
        ride: Ride,
        fixPrice: FixPriceEntity
    ) {
        // The ride's coordinates are written into fixPrice itself. When the dialog comes from
        // showFixPrice, this is the ride's own entity.
        ride.pickupLocation?.let { location ->
            fixPrice.setOriginLatitude(location.latitude)
            fixPrice.setOriginLongitude(location.longitude)
        }
        // A null location leaves the matching coordinates in fixPrice untouched.
        ride.destinationLocation?.let { destination ->
            fixPrice.setDestLatitude(destination.latitude)
            fixPrice.setDestLongitude(destination.longitude)
        }
        // The coordinate writes above happen even when this early return skips the dialog.
        val activity = context as? BaseActivity<*> ?: return

        AutoFillFeature.fragmentFixedPriceDialog(
            activity.supportFragmentManager,
            Handler(Looper.getMainLooper()),
            fixPrice,
            PricePopupOpenSource.ORDER_FLOW, activity
        ).setListener(object : PriceDialogListener {
            override fun onMoreInfoClicked(usedDialog: DialogFragment) {
                // dismissAllowingStateLoss does not throw if the activity has already saved its
                // state.
                usedDialog.dismissAllowingStateLoss()
                // The more-info sheet is posted to the main thread 200 ms after the price dialog
                // is asked to dismiss, so the two are not shown in the same step.
                Handler(Looper.getMainLooper()).postDelayed(
                    { showMoreInfo(fixPrice, activity) }, 200L
                )
            }

            override fun onConfirmClicked(usedDialog: DialogFragment) {
                // Acceptance is emitted before the dialog is dismissed. Cancelling emits nothing,
                // so the view model only hears about confirmations.
                viewModel.fixPriceAccepted.onNext(Unit)
                usedDialog.dismissAllowingStateLoss()
            }

            override fun onCancelClicked(usedDialog: DialogFragment) {
                usedDialog.dismissAllowingStateLoss()
            }
        })
    }

    override fun onCloseRequested() {
        (context as? BaseActivity<*>)?.let {
            // Open dialogs are dismissed before the view model is told about the close. If context
            // is not a BaseActivity, neither step runs.
            BetaUtils.dismissDialogs(it.supportFragmentManager)
            viewModel.closeRequested.onNext(Unit)
        }
    }
}

/*
 * Runs the options button shown while a ride request is being searched on the map, and the cancel
 * flow behind it. Each call to onPause builds Rx streams from user settings and Gett flow states,
 * and registers each subscription with addDisposable. One subscription keeps the button's
 * visibility in step with the flow state. The button's taps travel through three subjects in turn:
 * an options tap opens a popup, the popup's cancel button opens a CancelFragmentDialog, and that
 * dialog's positive action sends the request id to the repository. The cancelDialog field is the
 * state shared between taps, so a second tap does not stack dialogs.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.riderequest.toRideRequest
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityDialogRequest
import unnamed.AnalyticsEventTracker
import unnamed.CombineHelper
import unnamed.ConnectWithCodeStrings
import unnamed.CancelListener
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OptionsButtonState
import unnamed.RaiseBottomSheetParams
import unnamed.RequestStatus
import unnamed.OrderRepository
import unnamed.UserSessionManager

class GettRideRequestOptionsButtonViewModel(
    private val application: Application,
    private val gettFlow: GettFlow,
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserSessionManager,
) : BaseCustomViewModel() {

    /**
     * Fed by the popup's cancel button; each emission can open a CancelFragmentDialog.
     */
    private val requestClicks = PublishSubject.create<Unit>()
    /**
     * Carries the request ids to cancel, pushed in by the lambda from createDismissAction.
     */
    private val cancelRequestIds = PublishSubject.create<String>()
    /**
     * Fed by the click lambda of optionsButtonState.
     */
    private val optionsClicks = PublishSubject.create<Unit>()

    /** The cancel dialog on screen, so a second tap does not open another one. */
    private var cancelDialog: CancelFragmentDialog? = null

    /**
     * Starts hidden (false) until isVisibleWithRideRequestStream emits; tapping it pushes into
     * optionsClicks.
     */
    private val optionsButtonState = OptionsButtonState(mutableStateOf(false)) { optionsClicks.onNext(Unit) }
    fun getOptionsButtonState(): OptionsButtonState = optionsButtonState

    /**
     * Builds the arguments for CancelFragmentDialog: the serialized ride, the given mode and
     * try_again always false; the only caller passes mode 7.
     */
    private fun createRideBundle(mode: Int, ride: Ride?): Bundle {
        return Bundle().apply {
            putSerializable("ride", ride)
            putInt("current_mode", mode)
            putBoolean("try_again", false)
        }
    }

    /**
     * Returns null when errorMessage is null, so the caller shows nothing; otherwise the popup has
     * only an OK button and cannot be cancelled.
     */
    private fun createErrorPopUp(errorMessage: String?): PopUpData? {
        return errorMessage?.let {
            PopUpData().apply {
                backPressEnabled = true
                cancelable = false
                bodyText = it
                positiveBtnText =
                    application.getString(R.string.general_pop_up_dialog_btn_ok)
            }
        }
    }

    /**
     * Maps ConnectWithCodeStrings onto the popup: the footer holds the back text, imageAltText
     * holds the contact-support text and the positive button holds the cancel text; each click
     * listener calls the matching callback.
     */
    private fun buildPopUp(
        media: ConnectWithCodeStrings,
        onContactSupport: () -> Unit,
        onCancelOrder: () -> Unit,
        onBackToOrderClicked: () -> Unit
    ) = PopUpData().apply {
        cancelable = true
        title = null
        backPressEnabled = false
        footerText = media.getBackButtonText()
        imageAltText = media.getContactCustomerCareButtonText()
        positiveBtnText = media.getCancelButtonText()
        linkClickListener = View.OnClickListener { onContactSupport() }
        positiveButtonClickListener = View.OnClickListener { onCancelOrder() }
        negativeButtonClickListener = View.OnClickListener { onBackToOrderClicked() }
    }

    /**
     * Contact support logs analytics, then opens ContactCustomerCare for this request. Cancel logs
     * analytics, then emits into requestClicks, which opens the cancel dialog. Back runs nothing
     * of its own.
     */
    private fun showCancelDialogFor(
        rideRequestId: String,
        ride: Ride,
        media: ConnectWithCodeStrings,
        rideRequestCode: String,
        carClassSubCategory: String?,
        userSettings: UserSettings,
    ) {
        composeState.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(
                    buildPopUp(
                        media = media,
                        onContactSupport = {
                            AnalyticsEventTracker.getInstance().trackConnectWithCodeContactSupport(
                                rideRequestId,
                                ride.isOrderedAsFutureOrder,
                                rideRequestCode,
                                CarClassSubCategory.getSubcategoryForAnalytics(carClassSubCategory)
                            )
                            composeState.openActivity(
                                ScreenDestination.ContactCustomerCare(
                                    userSettings,
                                    rideRequestId
                                )
                            )
                        },
                        onCancelOrder = {
                            AnalyticsEventTracker.getInstance().trackCancelOrderSettingsClicked(
                                rideRequestId,
                                ride.isOrderedAsFutureOrder,
                                rideRequestCode,
                                CarClassSubCategory.getSubcategoryForAnalytics(carClassSubCategory)
                            )
                            requestClicks.onNext(Unit)
                        },
                        onBackToOrderClicked = {}
                    ),
                    15
                )
            )
        )
    }

    override fun onPause() {
        super.onPause()

        // Shared user settings, read here only to obtain the connect-with-code strings.
        val userSettingsStreamWithCash = userManagementRepository.userSettingsStream().shareInScope()
        // Emits the first pending ride request whenever the list is non-empty, deduplicated by
        // request id. Example: lists [A, B] then [A] emit A once, then [B] emits B, and [] emits
        // nothing. The in-progress flag paired here is dropped by the next map.
        val rideRequestIdStream = userManagementRepository.userSettingsStream()
            .map { userSettings ->
                // Pending ride requests paired with whether any ride is active
                val rideRequests = userSettings.rideRequests
                val isRides = userSettings.activeOrders.takeIf { it.isNotEmpty() }
                    ?.any { r -> r.isInProgress } ?: false
                rideRequests to isRides
            }
            .shareInScope()
            .map { it.first }
            .filter { it.isNotEmpty() }
            .map { r -> r.first() }
            .distinctUntilChanged { t1 -> t1.getRequestId() }
            .shareInScope()

        // Turns each pending request into a Ride through toRideRequest, for analytics and the
        // dialog bundle.
        val rideFromRideRequestStream = rideRequestIdStream.map { t1 -> t1.toRideRequest() }.shareInScope()

        // True only for a SearchOnMapState whose isRideRequest() is true; distinctUntilChanged
        // skips repeats of the same value.
        val isVisibleWithRideRequestStream = gettFlow.observeStates()
            .map { state -> state is GettStates.SearchOnMapState && state.isRideRequest() }
            .distinctUntilChanged()
            .shareInScope()

        // Takes the first settings with non-null strings, then completes; withLatestFrom keeps
        // that last value for later taps.
        val userSettingsStream = userSettingsStreamWithCash
            .filter { it.connectWithCodeStrings != null }
            .map { it.connectWithCodeStrings!! }
            .take(1)
            .shareInScope()

        addDisposable(isVisibleWithRideRequestStream.subscribe { isVisible ->
            Logger.debug("optionsButtonState isVisible - $isVisible")
            // Writes into Compose state, so the button shows or hides on the next recomposition.
            getOptionsButtonState().isVisible.value = isVisible
        })

        // An options tap goes through only if the current state is a ride request. Because
        // withLatestFrom drops events until every other source has emitted, a tap before a pending
        // request, its Ride or the strings exist does nothing.
        addDisposable(optionsClicks
            .throttleOnClick()
            .withLatestFrom(
                CombineHelper.combine(
                    rideFromRideRequestStream,
                    gettFlow.observeStates(),
                )
            )
            .map { (_, pair) -> pair }
            .filter { (_, state) -> state.isRideRequest() }
            .map { (ride, _) -> ride }
            .withLatestFrom(rideRequestIdStream)
            .doOnNext { (ride, rideRequest) ->
                AnalyticsEventTracker.getInstance().trackRideRequestOptionsClicked(
                    rideRequest.getRequestId(),
                    ride.isOrderedAsFutureOrder,
                    rideRequest.getCodeInfo().code,
                    CarClassSubCategory.getSubcategoryForAnalytics(rideRequest.getCarClass()?.getSubCategory())
                )
            }
            .withLatestFrom(userSettingsStream, userManagementRepository.userSettingsStream())
            .map { (two, media, userSettings) -> Quadruple(two.first, two.second, media, userSettings) }
            .subscribe { (ride, rideRequest, media, userSettings) ->

                val rideRequestId = rideRequest.getRequestId()
                val rideRequestCode = rideRequest.getCodeInfo().code
                // Null when the request has no car class; that null goes straight to
                // getSubcategoryForAnalytics.
                val carClassSubCategory = rideRequest.getCarClass()?.getSubCategory()

                showCancelDialogFor(
                    rideRequestId,
                    ride,
                    media!!,
                    rideRequestCode,
                    carClassSubCategory,
                    userSettings
                )
            })

        // Uses the same gate as the options path: a throttled tap, a ride-request state, and a
        // known Ride and request. Only then does it build the dialog arguments.
        addDisposable(requestClicks
            .throttleOnClick()
            .withLatestFrom(
                CombineHelper.combine(
                    rideFromRideRequestStream,
                    gettFlow.observeStates(),
                )
            )
            .map { (_, pair) -> pair }
            .filter { (_, state) -> state.isRideRequest() }
            .map { (ride, _) -> ride }
            .withLatestFrom(rideRequestIdStream)
            .subscribe { (ride, rideRequest) ->

                val bundle = createRideBundle(7, ride)

                Logger.debug("cancelClicked")

                // Proceeds when no dialog has been stored yet, or the stored one is no longer
                // visible.
                composeState.performActivityAction { activity ->

                    // Skip when a cancel dialog is already showing
                    activity
                        .takeIf { cancelDialog?.isVisible != true }
                        ?.apply {

                            // Arguments are set before show(), so the dialog can read them when it
                            // is created.
                            val fragment = CancelFragmentDialog(this).apply {
                                arguments = bundle
                                show(supportFragmentManager, "CancelFragmentDialog")
                            }

                            fragment.setCancelListener(object :
                                CancelListener {
                                // Closing the drawer sheet only dismisses the dialog; the request
                                // is not cancelled.
                                override fun onDrawerSheetCancelled(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                                    fragment.dismissAllowingStateLoss()
                                }

                                // Uses the request captured when the dialog opened, even if
                                // settings have changed since.
                                override fun onPositive(usedDialog: CancelFragmentDialog) {
                                    fragment.dismiss()
                                    createDismissAction(rideRequest.getRequestId())()
                                }
                            })
                            // Stored so the next tap's visibility check can see this dialog.
                            cancelDialog = fragment
                        }
                }
            })

        // A throttled id shows a progress dialog, calls cancelRequest and pairs the response with
        // the latest settings, then hides the progress dialog. switchMap drops a pending response
        // when a newer id arrives, so only the newest cancel reaches the handler.
        addDisposable(cancelRequestIds
            .throttleOnClick()
            .doOnNext { composeState.performActivityAction { it.showProgressDialog("cancelRequest") } }
            .switchMap { rideRequestId ->
                orderRepository.cancelRequest(rideRequestId)
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .map { (cancelResponse, userSettings) ->
                        Triple(rideRequestId, cancelResponse, userSettings)
                    }
            }
            .doOnNext { composeState.performActivityAction { it.hideProgressDialog() } }
            .subscribe { (rideRequestId, cancelResponse, userSettings) ->
                Logger.info("cancel ride request")

                val status = cancelResponse
                // Reports true for an error response and false for success.
                AnalyticsEventTracker.getInstance()
                    .trackCancelOrderResponse(status is RequestStatus.Error)

                when (status) {

                    is RequestStatus.Success -> {

                        // Republishing the settings without this request makes rideRequestIdStream
                        // move on to the next pending request, or stop emitting.
                        userSettings.removeRideRequest(rideRequestId)
                        userManagementRepository.onUserSettings(userSettings)
                    }

                    is RequestStatus.Error -> {

                        // No popup is shown when the exception has no message, because
                        // createErrorPopUp returns null.
                        val error = status.error as ApiException

                        createErrorPopUp(error.message)?.let { popupData ->

                            composeState.openXmlBottomSheet(
                                ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 0))
                            )
                        }
                    }
                }
            })
    }

    /**
     * Returns a lambda instead of emitting, so the cancel fires only when it is invoked, after the
     * dialog is dismissed.
     */
    private fun createDismissAction(rideRequestId: String) = {
        cancelRequestIds.onNext(rideRequestId)
    }
}

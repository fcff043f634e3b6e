/*
 * Drives an options button over a pending ride request: it shows or hides the button from the flow
 * state, opens a menu popup on click, and runs the cancel of the request. onCreate builds every
 * chain from the user settings stream (its first ride request) and the flow states. A menu click
 * logs analytics and sends a popup whose cancel action feeds cancelClickSubject. That chain posts
 * a bundle and a callback to dialogLiveData, and invoking the callback feeds requestCancelSubject,
 * which calls the repository and then either updates settings or shows an error popup. Clicks only
 * have an effect after onCreate has subscribed these subjects.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick as emitOnSubscribe
import com.veldevia.android.redesign.ui.riderequest.toRideRequest
import io.reactivex.rxjava3.kotlin.withLatestFrom
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.RequestStatus as CancelResult
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ConnectWithCodeStrings as MediaInfo
import unnamed.ObservableCombineLatest
import unnamed.OrderRepository
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.combineLatest

class GettRideRequestOptionsButtonViewModel(
    private val application: Application,
    gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserManagementRepository,
) : GettOptionsButtonViewModel(gettFlow) {

    /**
     * Kept as a private field so onCreate can read the flow states; the same object is also handed
     * to the base class.
     */
    private val gettFlow = gettFlow

    /**
     * Emits from the menu's cancel action only; the ride it acts on is taken from the latest
     * rideShared and rideFlow values, not from this subject.
     */
    private val cancelClickSubject = PublishSubject.create<Unit>()
    /**
     * Carries the request id captured by the callback in dialogLiveData, so a cancel starts only
     * when that callback is invoked.
     */
    private val requestCancelSubject = PublishSubject.create<String>()

    /**
     * The observer gets a ride bundle plus a callback and must call the callback for the cancel
     * request to be sent.
     */
    val dialogLiveData = SingleTriggerLiveData<Pair<Bundle, () -> Unit>>()

    override fun onCreate() {
        super.onCreate()

        // Used only by tripSettings below.
        val settingsShared = userManagementRepository.observeSettings()
            .shareInScope()

        // Settings -> ride requests and whether any ride is active
        val requestFlow = userManagementRepository.observeSettings()
            .map { settings ->
                settings.rideRequests to settings.activeOrders
                    .any { it.isInProgress }
            }
            .shareInScope()

        // Settings -> FIRST ride request
        val rideFlow = requestFlow
            .map { it.first }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .distinctUntilChanged { ride -> ride.getRequestId() }
            .shareInScope()

        // rideFlow above skips empty request lists and only emits when the first request's id
        // changes, so rideShared yields a new Ride only for a different request; for example lists
        // [A, B] then [A] emit nothing new.
        val rideShared = rideFlow.map { it.toRideRequest() }
            .shareInScope()

        // The ride request state ONLY for Visibility
        val visibilityShared = gettFlow.observeStates()
            .map { it is GettStates.SearchOnMapState && it.isRideRequest() }
            .distinctUntilChanged()
            .shareInScope()

        // Visibility
        addDisposable(
            visibilityShared.subscribe {
                Logger.debug("optionsButtonState isVisible - $it")
                // The button shows only while a ride request is on screen (SearchOnMapState on its ride request). Every
                // other state hides it.
                optionsState.isVisible.value = it
            }
        )

        // take(1) keeps the first settings with non-null strings and then completes. Because
        // withLatestFrom drops source items until every other source has emitted, menu clicks
        // before this value, a ride and a state exist are ignored.
        val tripSettings = settingsShared.filter { it.connectWithCodeStrings != null }
            .map { it.connectWithCodeStrings!! }
            .take(1)
            .shareInScope()

        // Menu
        addDisposable(
            optionsClicks.emitOnSubscribe()
                .withLatestFrom(
                    ObservableCombineLatest.combineLatest(
                        rideShared,
                        gettFlow.observeStates()
                    )
                )
                .map { it.second }
                .filter { (_, state) -> state.isRideRequest() }
                .map { (ride, _) -> ride }
                .withLatestFrom(rideFlow)
                .doOnNext { ft ->
                    val ride = ft.first
                    // ft.first is the Ride from rideShared, ft.second the raw request from
                    // rideFlow; both come from the same first request of the settings.
                    val request = ft.second
                    // Logged once per accepted click, before the menu is built, so clicks dropped
                    // by the state filter are not counted.
                    AnalyticsTracker.getInstance().logRideRequest(
                        request.getRequestId(),
                        ride.isOrderedAsFutureOrder,
                        request.getCodeInfo().code,
                        CarClassSubCategory.getSubcategoryForAnalytics(request.getCarClass()?.getSubCategory())
                    )
                }
                .withLatestFrom(tripSettings, userManagementRepository.observeSettings())
                .map { (first, tripSettings, settings) ->
                    Quadruple(first.first, first.second, tripSettings, settings)
                }
                .subscribe { (ride, request, tripSettings, settings) ->
                    showMenuDialog(
                        request.getRequestId(),
                        ride,
                        tripSettings,
                        request.getCodeInfo().code,
                        request.getCarClass()?.getSubCategory(),
                        settings
                    )
                }
        )

        // Cancel
        addDisposable(
            cancelClickSubject.emitOnSubscribe()
                .withLatestFrom(
                    ObservableCombineLatest.combineLatest(
                        rideShared,
                        gettFlow.observeStates()
                    )
                )
                .map { it.second }
                .filter { (_, state) -> state.isRideRequest() }
                .map { (ride, _) -> ride }
                .withLatestFrom(rideFlow)
                .subscribe { (ride, request) ->
                    val bundle = createRideBundle(7, ride)
                    Logger.debug("cancelClicked")
                    // The bundle uses mode 7 and the callback closes over this request's id, so a
                    // later change of the first request does not change which id is cancelled.
                    dialogLiveData.postValue(
                        bundle to createCancelCallback(request.getRequestId())
                    )
                }
        )


        // switchMap drops the result of an earlier cancel still in flight once a newer request id
        // arrives, so only the latest cancel is reported. The result is paired with one copy of the
        // settings taken when the cancel starts, so the removal edits that copy.
        addDisposable(
            requestCancelSubject.emitOnSubscribe()
                .doOnNext {
                    // Started is posted for each request id that enters the chain, before the
                    // cancel call is made.
                    uiNotifier.post(
                        UiNotifier.Flow.Started(
                            source = "ride request",
                        )
                    )
                }
                .switchMap { rideId ->
                    orderRepository.cancelRequest(rideId)
                        .combineLatest(userManagementRepository.observeSettings().take(1))
                        .map { (result, settings) ->
                            Triple(rideId, result, settings)
                        }
                }
                .doOnNext {
                    // Finished is posted once for each result that reaches this point; the take(1)
                    // on settings means one result is paired with one settings snapshot.
                    uiNotifier.post(UiNotifier.Flow.Finished)
                }
                .subscribe { (requestId, result, settings) ->
                    Logger.info("cancel ride request")

                    // Only an Error result counts as a failure for analytics; a Success logs
                    // false.
                    val failure = result is CancelResult.Error
                    AnalyticsTracker.getInstance()
                        .logCancelResult(failure)

                    // Only Success and Error are handled; for any other result only the log and
                    // analytics above run.
                    when (result) {
                        is CancelResult.Success -> {
                            // The id is removed from the snapshot taken when this cancel started,
                            // and that edited copy is then passed to onUserSettings.
                            settings.removeRideRequest(requestId)
                            userManagementRepository.onUserSettings(settings)
                        }

                        is CancelResult.Error -> {
                            // The popup text is the message of the error carried in the result.
                            val msg = (result.error as ApiException).message

                            // A null message makes buildErrorPopUp return null, so no popup is
                            // shown.
                            buildErrorPopUp(msg)?.let {
                                uiNotifier.send(
                                    UiNotifier.Popup.Show(UiNotifier.PopUpRequest(it, 0))
                                )
                            }
                        }
                    }
                }
        )
    }

    /**
     * mode goes into "current_mode" and "try_again" is always false; the Ride is stored under
     * "ride".
     */
    private fun createRideBundle(mode: Int, ride: Ride) =
        Bundle().apply {
            putSerializable("ride", ride)
            putInt("current_mode", mode)
            putBoolean("try_again", false)
        }

    private fun buildErrorPopUp(message: String?): PopUpData? {
        // Returns null for a null message so callers can skip the popup with a safe call.
        message ?: return null

        return PopUpData().apply {
            // Unlike the menu popup, this error popup can be dismissed by back or by tapping
            // outside, and has one OK button.
            cancelable = true
            backPressEnabled = true
            bodyText = message
            positiveBtnText = application.getString(R.string.general_pop_up_dialog_btn_ok)
        }
    }

    /**
     * The lambdas built here capture the arguments at click time, so later taps in the popup
     * report and navigate with those values.
     */
    private fun showMenuDialog(
        requestId: String,
        ride: Ride,
        tripState: MediaInfo,
        rideRequestCode: String,
        subCategory: String?,
        userSettings: UserSettings
    ) {
        // Contact support logs analytics and navigates with the settings snapshot; cancel logs
        // analytics and emits into cancelClickSubject, which runs the cancel chain in onCreate.
        val popupData = buildMediaPopUp(
            media = tripState,
            onContactSupport = {
                AnalyticsTracker.getInstance().logContactSupport(
                    requestId,
                    ride.isOrderedAsFutureOrder,
                    rideRequestCode,
                    CarClassSubCategory.getSubcategoryForAnalytics(subCategory)
                )
                uiNotifier.navigate(
                    UiNotifier.Navigate.Requests(userSettings, requestId)
                )
            },
            onCancelOrder = {
                AnalyticsTracker.getInstance().logCancelOrder(
                    requestId,
                    ride.isOrderedAsFutureOrder,
                    rideRequestCode,
                    CarClassSubCategory.getSubcategoryForAnalytics(subCategory)
                )
                cancelClickSubject.onNext(Unit)
            },
            onBackToOrder = {}
        )

        // The menu is sent with 15 as its second field, while the error popup uses 0.
        val request = UiNotifier.PopUpRequest(
            popupData,
            15
        )
        uiNotifier.send(
            UiNotifier.Popup.Show(request)
        )
    }

    private fun createCancelCallback(requestId: String): () -> Unit {
        // Each call returns a new closure bound to one request id.
        return { requestCancelSubject.onNext(requestId) }
    }

    /**
     * Places the three strings from MediaInfo on popup slots: contact text as image alt text with
     * the link listener, cancel text on the positive button and back text on the footer, with the
     * negative listener running onBackToOrder, which showMenuDialog passes as a no-op.
     */
    private fun buildMediaPopUp(
        media: MediaInfo,
        onContactSupport: () -> Unit,
        onCancelOrder: () -> Unit,
        onBackToOrder: () -> Unit,
    ): PopUpData {
        return PopUpData().apply {
            // A null title leaves the popup without a heading.
            title = null
            // The user cannot dismiss this with back; a button must be used.
            backPressEnabled = false
            cancelable = false
            imageAltText = media.getContactCustomerCareButtonText()
            positiveBtnText = media.getCancelButtonText()
            footerText = media.getBackButtonText()
            linkClickListener = android.view.View.OnClickListener { onContactSupport() }
            positiveButtonClickListener = android.view.View.OnClickListener { onCancelOrder() }
            negativeButtonClickListener = android.view.View.OnClickListener {
                onBackToOrder()
            }
        }
    }
}

package com.veldevia.android.redesign.ui.gett.views

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.DivisionSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.emitOnSubscribe
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.CancelResult
import unnamed.GettFlow
import unnamed.Logger
import unnamed.MediaInfo
import unnamed.ObservableCombineLatest
import unnamed.OrderRepository
import unnamed.RideMapper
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
     * The flow is handed to the base class and also kept here for the state streams below.
     */
    private val gettFlow2 = gettFlow

    /**
     * cancelClickSubject is fed by the menu's cancel option. requestCancelSubject is fed by the
     * confirm callback with the request id.
     */
    private val cancelClickSubject = PublishSubject.create<Unit>()
    private val requestCancelSubject = PublishSubject.create<String>()

    /**
     * Each value pairs the dialog arguments with the callback that starts the cancel once the user
     * confirms.
     */
    val dialogLiveData = SingleTriggerLiveData<Pair<Bundle, () -> Unit>>()

    override fun subscribe() {
        super.subscribe()

        val settingsShared = userManagementRepository.observeSettings()
            .shareInScope()

        // Settings -> ride requests and whether any ride is active
        val requestFlow = userManagementRepository.observeSettings()
            .map { settings ->
                settings.rideRequests to settings.rides
                    .any { it.isActive() }
            }
            .shareInScope()

        // Settings -> FIRST ride request
        val rideFlow = requestFlow
            .map { it.first }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .distinctUntilChanged { ride -> ride.id }
            .shareInScope()

        // This re-maps only when the first request's id changes, because rideFlow drops repeats by
        // id. An empty request list emits nothing.
        val rideShared = rideFlow.map { RideMapper.toRide(it) }
            .shareInScope()

        // Get arrived state ONLY for Visibility
        val visibilityShared = gettFlow2.observeStates()
            .map { (it as? GettStates.Arrived)?.showOptionsButton ?: false }
            .distinctUntilChanged()
            .shareInScope()

        // Visibility
        addDisposable(
            visibilityShared.subscribe {
                Logger.debug("optionsButtonState isVisible - $it")
                // The button shows only in the Arrived state with showOptionsButton set. Every
                // other state hides it.
                optionsState.isVisible.value = it
            }
        )

        // Only the first non-null media is kept. The menu stays silent until settings provide it.
        val tripSettings = settingsShared.filter { it.rideRequestMedia != null }
            .map { it.rideRequestMedia }
            .take(1)
            .shareInScope()

        // Menu
        addDisposable(
            optionsClicks.emitOnSubscribe()
                .combineLatest(
                    ObservableCombineLatest.combineLatest(
                        rideShared,
                        gettFlow2.observeStates()
                    )
                )
                .map { it.second }
                .filter { (_, state) -> state.showOptionsButton }
                .map { (ride, _) -> ride }
                .combineLatest(rideFlow)
                .doOnNext { ft ->
                    val ride = ft.first
                    // ride is the mapped Ride and request is the raw first request. Analytics
                    // needs the request's id, type and division plus the ride's future flag.
                    val request = ft.second
                    AnalyticsTracker.getInstance().logRideRequest(
                        request.id,
                        ride.isFutureRide(),
                        request.type.code,
                        DivisionSubCategory.orEmpty(request.division?.subCategory)
                    )
                }
                .combineLatest(tripSettings, userManagementRepository.observeSettings())
                .map { (first, tripSettings, settings) ->
                    Quadruple(first.first, first.second, tripSettings, settings)
                }
                .subscribe { (ride, request, tripSettings, settings) ->
                    showMenuDialog(
                        request.id,
                        ride,
                        tripSettings,
                        request.type.code,
                        request.division?.subCategory,
                        settings
                    )
                }
        )

        // Cancel
        addDisposable(
            cancelClickSubject.emitOnSubscribe()
                .combineLatest(
                    ObservableCombineLatest.combineLatest(
                        rideShared,
                        gettFlow2.observeStates()
                    )
                )
                .map { it.second }
                .filter { (_, state) -> state.showOptionsButton }
                .map { (ride, _) -> ride }
                .combineLatest(rideFlow)
                .subscribe { (ride, request) ->
                    val bundle = createRideBundle(7, ride)
                    Logger.debug("cancelClicked")
                    dialogLiveData.postValue(
                        bundle to createCancelCallback(request.id)
                    )
                }
        )


        // switchMap drops the result of an earlier cancel still in flight once a newer request id
        // arrives, so only the latest cancel is reported. The result is paired with live settings
        // so the removal edits the current copy.
        addDisposable(
            requestCancelSubject.emitOnSubscribe()
                .doOnNext {
                    uiNotifier.post(
                        UiNotifier.Flow.Started(
                            source = "ride request",
                        )
                    )
                }
                .switchMap { rideId ->
                    orderRepository.cancelRequest(rideId)
                        .combineLatest(userManagementRepository.observeSettings())
                        .map { (result, settings) ->
                            Triple(rideId, result, settings)
                        }
                }
                .doOnNext {
                    uiNotifier.post(UiNotifier.Flow.Finished)
                }
                .subscribe { (requestId, result, settings) ->
                    Logger.info("cancel ride request")

                    // The outcome is logged to analytics before either branch runs, so failures
                    // are counted even when no popup is shown.
                    val failure = result is CancelResult.Failure
                    AnalyticsTracker.getInstance()
                        .logCancelResult(failure)

                    when (result) {
                        is CancelResult.Success -> {
                            // The request is removed before saving, so the stored settings no
                            // longer hold it and the first-request flow moves on to the next one.
                            settings.removeRideRequest(requestId)
                            userManagementRepository.saveSettings(settings)
                        }

                        is CancelResult.Failure -> {
                            // A failure whose error carries no message yields no popup, because
                            // buildErrorPopUp returns null for a null message.
                            val msg = (result.error as ApiException).message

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

    private fun createRideBundle(mode: Int, ride: Ride) =
        Bundle().apply {
            putSerializable("ride", ride)
            putInt("current_mode", mode)
            putBoolean("try_again", false)
        }

    /**
     * A null message returns null so callers can skip the popup.
     */
    private fun buildErrorPopUp(message: String?): PopUpData? {
        message ?: return null

        return PopUpData().apply {
            setCancelable(true)
            setShowCloseButton(false)
            setMessage(message)
            setPositiveButtonText(application.getString(R.string.general_pop_up_dialog_btn_ok))
        }
    }

    /**
     * Contact support logs and opens the request screen. Cancel logs and re-enters the cancel
     * stream, which again requires the options button state.
     */
    private fun showMenuDialog(
        requestId: String,
        ride: Ride,
        tripState: MediaInfo,
        rideRequestCode: String,
        subCategory: String?,
        userSettings: UserSettings
    ) {
        val popupData = buildMediaPopUp(
            media = tripState,
            onContactSupport = {
                AnalyticsTracker.getInstance().logContactSupport(
                    requestId,
                    ride.isFutureRide(),
                    rideRequestCode,
                    DivisionSubCategory.orEmpty(subCategory)
                )
                uiNotifier.navigate(
                    UiNotifier.Navigate.Requests(userSettings, requestId)
                )
            },
            onCancelOrder = {
                AnalyticsTracker.getInstance().logCancelOrder(
                    requestId,
                    ride.isFutureRide(),
                    rideRequestCode,
                    DivisionSubCategory.orEmpty(subCategory)
                )
                cancelClickSubject.onNext(Unit)
            },
            onBackToOrder = {}
        )

        val request = UiNotifier.PopUpRequest(
            popupData,
            15
        )
        uiNotifier.send(
            UiNotifier.Popup.Show(request)
        )
    }

    /**
     * The request id is captured when the dialog is built, so confirming cancels that request even
     * if the first request has changed since.
     */
    private fun createCancelCallback(requestId: String): () -> Unit {
        return { requestCancelSubject.onNext(requestId) }
    }

    private fun buildMediaPopUp(
        media: MediaInfo,
        onContactSupport: () -> Unit,
        onCancelOrder: () -> Unit,
        onBackToOrder: () -> Unit,
    ): PopUpData {
        return PopUpData().apply {
            setShowCloseButton(true)
            setImage(null)
            // The user cannot dismiss this by tapping outside; a button or the close icon must be
            // used.
            setCancelable(false)
            setTitle(media.title)
            setSubtitle(media.subtitle)
            setPositiveButtonText(media.actionLabel)
            setFirstButtonListener { onContactSupport() }
            setSecondButtonListener { onCancelOrder() }
            setPositiveButtonListener {
                onBackToOrder()
            }
        }
    }
}

/*
 * Turns ride, settings, payment and notification streams into side effects on the screen:
 * analytics events, app config updates, sounds, bottom-sheet popups, dialogs, screen navigation
 * and live activity control. All Rx chains are built in onCreate and each subscription is handed
 * to addDisposable, while the private helpers build the dialogs that those chains choose. The
 * rejected, cancelled and completed outcomes share the companion rideId so a ride's end is handled
 * by only one of them, and they reach the UI only after the loading chain stream has reported
 * true. Small sealed classes carry the chosen outcome from a map step to the subscriber that acts
 * on it.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.RemoteByTypeNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.enums.RideUserType
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.friendaccepted.FriendAcceptedOverlayActivity
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.RideState.DriverArrived
import unnamed.RideState.DriverArriving
import unnamed.RideState.DriverOnTheWay
import unnamed.RideState.InTaxi
import unnamed.RideState.LookingForTaxi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Presenter whose whole behaviour is wired in onCreate; every chain reads from the view model's
 * repository and flow and acts through viewModel.uiState().
 */
class GettActivityRidePresenter(
    gettActivityViewModel: GettActivityViewModel
) : BasePresenter(gettActivityViewModel) {

    /**
     * The same view model is kept under three names: itself, its gettFlow (the in-ride state
     * source) and its userManagementRepository (the source of ride, settings and payment streams).
     */
    private val viewModel = gettActivityViewModel
    private val inTaxiState = gettActivityViewModel.gettFlow
    private val rideManager = gettActivityViewModel.userManagementRepository

    /**
     * Builds every subscription in one pass. Each chain is independent, but several reuse
     * rideStateAndSettings or isLoadingChainPassed, so those must be declared before the chains
     * that read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A new value passes only when the ride id or the step index differs from the previous
        // one. For example, ride 7 at step 2 followed by ride 7 at step 2 is dropped, ride 7 at
        // step 3 passes, and ride 8 at step 3 passes. withLatestFrom drops ride events that arrive
        // before any user settings have been emitted.
        val rideStateAndSettings = rideManager.rideStreamWithRide()
            // Using Ride Id and Ride Step Index as key.
            .distinctUntilChanged { first, second ->
                first.ride.id == second.ride.id && first.state.getStepIndex() == second.state.getStepIndex()
            }
            .withLatestFrom(rideManager.userSettingsStream())
            .map {
                val (dataState, userSettings) = it
                var newRideState = dataState.state
                val ride = dataState.ride
                // A supplier departing soon overrides whatever state the stream reported, so the
                // analytics and sound branches treat it as DriverOnTheWay.
                if (ride.isSupplierDepartingSoon) {
                    newRideState = DriverOnTheWay
                }
                // Packs the possibly overridden state, the ride and the settings so both the
                // analytics chain and the sound chain destructure the same triple.
                Triple(newRideState, ride, userSettings)
            }
            .shareInScope()

        // Register with live activity server when a ride is active and LA is running
        rideManager.rideEntityStream()
            .distinctUntilChanged { a, b -> a.id == b.id }
            .filter { ride -> !ride.isFinalStatus && ride.statusOrUnknown != "Cancelled" && LiveActivityManager.isSupported }
            .subscribe { ride ->
                try {
                    // Reached only for a ride whose id differs from the previous entity, that is
                    // not final, whose status is not "Cancelled", and only when live activities
                    // are supported. The try/catch keeps a failed registration from reaching the
                    // Rx error path, which would end this subscription.
                    Logger.e("GettActivityRidePresenterManager", "register live activity on server")
                    viewModel.liveActivityManager.registerWithServer(ride.id)
                } catch (e: Exception) {
                    Logger.e("GettActivityRidePresenterManager", "Failed to register live activity: ${e.message}")
                }
            }
            .also { addDisposable(it) }

        // doOnNext runs before the subscriber below, so the rating reasons check happens for every
        // state change before the analytics branch handles it.
        rideStateAndSettings
            .doOnNext {
                val (_, ride, _) = it

                RatingReasonsHelper.checkRatingReasons(
                    ride.id,
                    ride.rideCarClass,
                    false
                )
            }
            .subscribe {
                val (rideState, ride, _) = it
                val rideId = ride.id
                Logger.i("rideStateChanged - rideState: $rideState, rideId: $rideId")

                // There is no else branch, so states such as DriverArriving produce no analytics
                // or config update here.
                when {
                    rideState == DriverArrived -> {
                        AnalyticsEventTracker.instance.trackDriverArrivedScreenAppears(ride)
                    }

                    rideState == DriverOnTheWay -> {
                        AnalyticsEventTracker.instance.trackDriverOnWayScreenAppears(ride)
                        AppConfig.instance.updateOnTheWay(GettApplication.appContext, ride)
                    }

                    rideState == InTaxi -> {
                        // The distance is computed only when both the driver's last location and
                        // the pickup location exist, and it is truncated by toInt; if either is
                        // missing the analytics call gets 0.
                        val driverPickupDistance = ride.driver?.driverLastLocation?.let {
                            ride.pickupLocation?.let { pickup ->
                                GeoUtils.distance(
                                    pickup.latLng,
                                    it.toLatLng()
                                ).toInt()
                            }
                        } ?: 0
                        AnalyticsEventTracker.instance.trackOnboardScreenAppears(
                            ride,
                            driverPickupDistance
                        )
                        AppConfig.instance.updateInTaxi(GettApplication.appContext, ride)
                    }

                    // The radar analytics call also reports whether the driver has a phone number,
                    // the easter egg flag and the stored highest score.
                    rideState == LookingForTaxi -> {
                        AppConfig.instance.updateLookingForTaxi(GettApplication.appContext, ride)
                        AnalyticsEventTracker.instance.trackRadarScreenAppears(
                            ride,
                            ride.driver?.phone != null,
                            FeatureFlags.isEasterEggGameEnabled,
                            AppProfile.instance.highestScore
                        )
                    }
                }

            }
            .also { addDisposable(it) }

        // Maps the state to a raw sound resource, with 0 meaning silence. DriverArrived or
        // DriverArriving gives horn1. DriverOnTheWay gives assigned only while
        // shouldPlayDriverAssignedSound is true for this ride id. Otherwise it clears that
        // per-ride flag and yields 0. The filter then drops every 0.
        rideStateAndSettings
            .map {
                val (currentRideState, ride, _) = it
                when {
                    (currentRideState == DriverArrived || currentRideState == DriverArriving) -> R.raw.horn1
                    (currentRideState == DriverOnTheWay &&
                        AppProfile.instance.shouldPlayDriverAssignedSound(ride.id)) -> R.raw.assigned
                    (currentRideState == DriverOnTheWay) -> {
                        AppProfile.instance.clearDriverAssignedSound(ride.id)
                        0
                    }

                    else -> 0
                }
            }
            .filter { it != 0 }
            .subscribe { sound ->
                Logger.d("onPlaySound sound - $sound")
                // The sound plays only when the current activity is a GettActivity whose
                // soundPlayer is not null; otherwise the event is lost.
                viewModel.uiState().performActivityAction { activity ->
                    (activity as? GettActivity)?.soundPlayer?.play(sound)
                }
            }
            .also { addDisposable(it) }

        // Rejected rides pass only if their id differs from the companion rideId, which the
        // cancelled and completed streams also write. Once a ride is handled by any of the three,
        // the others ignore it. The doOnNext then records this ride as handled.
        val showRideRejected = rideManager.rideDataStream()
            .filter {
                it is RideStateManager.ActionableState.RejectedState && rideId != it.ride.id
            }
            .map {
                // The filter above guarantees the type, so the cast only unwraps the ride.
                it as RideStateManager.ActionableState.RejectedState
                it.ride
            }
            .distinctUntilChanged { first, second ->
                first.id == second.id
            }
            .doOnNext {
                rideId = it.id
            }
            .shareInScope()

        // Same pattern as the rejected stream, for cancelled rides, sharing the same rideId guard.
        val showRideCancelled = rideManager.rideDataStream()
            .filter {
                it is RideStateManager.ActionableState.CancelledState && rideId != it.ride.id
            }
            .map {
                it as RideStateManager.ActionableState.CancelledState
                it.ride
            }
            .distinctUntilChanged { first, second ->
                first.id == second.id
            }
            .doOnNext {
                rideId = it.id
            }
            .shareInScope()

        // Same pattern for completed rides, with an extra rule that only rides with a positive id
        // pass, so a ride with id 0 or below never reaches the summary or the end-of-ride dialog.
        val showRideCompletedOrWaitingForReceipt = rideManager.rideDataStream()
            .filter {
                it is RideStateManager.ActionableState.CompletedState && rideId != it.ride.id
            }
            .map {
                it as RideStateManager.ActionableState.CompletedState
                it.ride
            }
            .filter {
                it.id > 0
            }
            .distinctUntilChanged { first, second ->
                first.id == second.id
            }
            .map {
                // The second value is whether the ride still needs a rating (none given yet). It
                // routes a completed ride either to the ride summary (true) or to the end-of-ride
                // dialog (false).
                Pair(it, it.rating <= 0f)
            }
            .doOnNext {
                // Records the completed ride id in the shared guard after the rating flag is
                // attached.
                rideId = it.first.id
            }
            .shareInScope()

        /**
         * When rideSummery - need to show only if the rating should be shown.
         */
        val showRideCompletedSummary = showRideCompletedOrWaitingForReceipt.filter {
            it.second
        }
            .map {
                it.first
            }
            .shareInScope()

        // Takes completed rides that already have a rating, a pickup location, and a user type
        // other than ORIGINATOR. Unrated rides go to the summary branch instead, and rides that
        // fail any other test are dropped.
        val onEndOfRideDialog = showRideCompletedOrWaitingForReceipt.filter {
            !it.second && it.first.pickupLocation != null && it.first.rideUserType != RideUserType.ORIGINATOR
        }
            .map {
                it.first
            }
            .map {
                val endOfRideDialogParams: EndOfRideDialogParams =
                    when {
                        // The rating dialog is chosen only when subPrice is zero or less and the
                        // car class is neither carpool nor fixed. For example, subPrice 0.0 on a
                        // regular class gives Rating, while subPrice 12.5, or a carpool ride at
                        // 0.0, gives ThanksDialog.
                        it.subPrice <= 0.0 && !CarClassSubCategory.isCarpoolOrFixed(it.rideCarClass?.subCategory) -> {
                            EndOfRideDialogParams.Rating(it)
                        }

                        else -> {
                            EndOfRideDialogParams.ThanksDialog
                        }
                    }

                endOfRideDialogParams
            }
            .shareInScope()

        // Emits true each time the loading chain flag changes to true. distinctUntilChanged means
        // a second true only arrives after a false, so the gate opens once per completed loading
        // cycle.
        val isLoadingChainPassed = rideManager.loadingChainPassedStream()
            .distinctUntilChanged()
            .filter {
                it
            }
            .shareInScope()

        // switchMap subscribes to the summary stream each time the gate opens, dropping the
        // previous inner subscription. Completed rides emitted before the first true are not
        // shown.
        isLoadingChainPassed
            .switchMap {
                showRideCompletedSummary
            }
            .subscribe {
                Logger.i("showRideSummery")
                viewModel.uiState().openActivity(ScreenDestination.RideSummary(it))
            }
            .also { addDisposable(it) }

        isLoadingChainPassed
            .switchMap {
                onEndOfRideDialog
            }
            .withLatestFrom(rideManager.userSettingsStream())
            .subscribe { data ->
                val (endOfRideDialogParams, userSettings) = data
                Logger.i("onEndOfRideDialog endOfRideDialogParams - $endOfRideDialogParams")
                // Dialogs need a GettActivity, so any other activity makes the action return
                // without showing anything.
                viewModel.uiState().performActivityAction { activity ->
                    if (activity !is GettActivity) {
                        return@performActivityAction
                    }

                    when (endOfRideDialogParams) {
                        is EndOfRideDialogParams.Rating -> {
                            showRatingDialog(activity, endOfRideDialogParams.ride, userSettings)
                        }

                        is EndOfRideDialogParams.ThanksDialog -> {
                            showThanksDialog()
                        }
                    }
                }
            }
            .also { addDisposable(it) }

        // Rejected rides are tracked in analytics before the car class filter, so a ride with no
        // car class is still counted even though no popup follows.
        isLoadingChainPassed
            .switchMap {
                showRideRejected
            }
            .doOnNext {
                AnalyticsEventTracker.instance.trackNoTaxisScreenAppears(it)
            }
            .filter {
                it.rideCarClass != null
            }
            .map {
                // The filter above excludes a null car class, so the cast only narrows the type.
                it.rideCarClass as CarClass
            }
            .map { rideDivision ->
                val messages = rideDivision.messages
                // The header, body and edit-order button texts all come from the car class's
                // messages rather than string resources.
                PopUpData().apply {
                    title = messages.rejectedBottomSheetHeader
                    bodyText = messages.rejectedBottomSheetBody
                    positiveBtnText = messages.rejectedBottomSheetEditOrder
                }
            }
            .subscribe {
                Logger.i("rejectedPopup")
                viewModel.uiState().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(
                    RaiseBottomSheetParams(popUpData = it, 0)
                ))
            }
            .also { addDisposable(it) }

        // A cancelled ride shows a popup only when it has a non-empty cancel reason. The user
        // settings are taken at this moment and captured by the link listener below.
        isLoadingChainPassed
            .switchMap {
                showRideCancelled
            }
            .withLatestFrom(rideManager.userSettingsStream())
            .filter {
                it.first.cancelReason.isNotNullOrEmpty()
            }
            .map {
                val currentRide = it.first
                val userSettings = it.second
                PopUpData().apply {
                    // A special-category car class selects the delivery wording for the no-fee
                    // title; any other or missing class selects the general one.
                    titleRes = if (currentRide.rideCarClass?.isSpecialCategory == true) {
                        R.string.cancellation_reason_title_no_fee_delivery
                    } else {
                        R.string.cancellation_reason_title_no_fee
                    }
                    bodyText = currentRide.cancelReason
                    linkTextInHtml = true
                    // The policy link text switches on the application's Israel setting.
                    linkTextRes = if (ApplicationSettings.getInstance().isIsrael) R.string.cancel_ride_popup_policy_IL else R.string.cancel_ride_popup_policy
                    positiveBtnTextRes = R.string.general_pop_up_dialog_btn_ok
                    // The link click tracks an analytics event and opens the cancellation policy
                    // web page, using the policy URL from the settings captured when the popup was
                    // built.
                    linkClickListener = View.OnClickListener {
                        viewModel.uiState().performActivityAction { activity ->
                            AnalyticsEventTracker.instance.trackFutureBookingTermsClicked()
                            SimpleWebViewActivity.openCancellationPolicy(
                                activity, userSettings.cancellationFee?.policyUrl ?: ""
                            )
                        }
                    }
                    positiveButtonClickListener =
                        View.OnClickListener { }
                }
            }
            .subscribe {
                Logger.i("rideCancelled")
                viewModel.uiState().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(
                    RaiseBottomSheetParams(popUpData = it, 0)
                ))
            }.also { addDisposable(it) }

        // Pairs each in-ride user rating with the latest ride entity, so ratings given before any
        // ride entity exists are dropped. This chain is not subscribed on its own; its analytics
        // call runs once for each subscriber, and only one subscribes below.
        val onUserRatingUpdate = inTaxiState.getRideSession().userRating
            .withLatestFrom(rideManager.rideEntityStream()).map {
                UserRatingUpdateParams(rating = it.first, ride = it.second)
            }.doOnNext {
                AnalyticsEventTracker.instance.trackOnboardDriverRatingGiven(
                    it.ride,
                    it.rating
                )
            }

        // Every rating opens the rating screen with the in-ride source and a true flag. Only a 5
        // also triggers the Play Store prompt. For example, a rating of 4 shows only the rating
        // screen, while 5 shows both.
        onUserRatingUpdate
            .withLatestFrom(rideManager.userSettingsStream())
            .doOnNext {
                Logger.d("onUserRatingUpdate userRatingUpdateParams - ${it.first}")
                val (userRatingUpdateParams, userSettings) = it

                RatingReasonsHelper.showRatingScreen(
                    viewModel.uiState(),
                    userRatingUpdateParams.rating,
                    "during_the_ride",
                    true,
                    userRatingUpdateParams.ride,
                    userSettings,
                    rideManager
                )
            }
            .map {
                it.first.rating
            }
            .filter {
                it == 5
            }
            .subscribe {
                viewModel.uiState().performGeneralAction(ScreenAction.RateUsOnPlayStore(it))
            }
            .also { addDisposable(it) }

        // Only the first ride entity triggers the check, so hidden active orders trigger the
        // settings update once per onCreate.
        rideManager.rideEntityStream()
            .take(1)
            .withLatestFrom(rideManager.userSettingsStream()).filter {
                // The check passes only if the settings report hidden active orders, and
                // onUserSettings is then called with those same settings.
                it.second.hasHiddenActiveOrders()
            }
            .subscribe {
                Logger.i("removeRideFromHistory happened")
                rideManager.onUserSettings(it.second)
            }
            .also { addDisposable(it) }

        // Remote notifications are throttled and then paired with the in-taxi state at that
        // moment. Only notifications that arrive while the state is LookingForTaxi show the notice
        // dialog.
        viewModel.remoteNotifications
            .throttleOnClick()
            .withLatestFrom(inTaxiState.observeRideState())
            .filter {
                it.second is LookingForTaxi
            }
            .subscribe {
                val notification = it.first
                Logger.d("orderWentToCcDialog")
                // The notification is cast to RemoteByTypeNotification to read its message, which
                // becomes the dialog body under a fixed notice title and OK button.
                viewModel.uiState().performActivityAction { activity ->
                    AutoFillFeature.showDialog(
                        activity.supportFragmentManager,
                        Handler(
                            Looper.getMainLooper()
                        ),
                        activity.getString(R.string.general_pop_up_dialog_title_notice_positive),
                        (notification as RemoteByTypeNotification).message,
                        activity.getString(R.string.general_pop_up_dialog_btn_ok),
                        null,
                        activity
                    )
                }
            }
            .also { addDisposable(it) }

        // Reacts when the in-taxi step index changes. It pairs that change with the latest
        // combined settings, payment and ride entity, and drops it until the combine has emitted.
        // It continues only for InTaxi when the ride status is not "Completed", compared without
        // case.
        inTaxiState.observeRideState()
            .distinctUntilChanged { old, new ->
                old.getStepIndex() == new.getStepIndex()
            }
            .withLatestFrom(
                CombineHelper.combine(
                    rideManager.userSettingsStream(),
                    rideManager.paymentStream(),
                    rideManager.rideEntityStream()
                )
            )
            .map {
                Quadruple(
                    it.first,
                    it.second.first,
                    it.second.second,
                    it.second.third
                )
            }
            .filter {
                (it.first is InTaxi) && !"Completed".equals(it.fourth.statusOrUnknown, ignoreCase = true)
            }
            .map {
                val userSettings = it.second
                val personalDetailsData = it.third
                val ride = it.fourth

                // Picks at most one action, in priority order. The credit card prompt comes first
                // and fires when today's completed orders count plus one is a multiple of three,
                // the count is above zero, the user has no cards, cards are allowed and the
                // payment type is not 2. For example, count 2 gives 3, which qualifies, while
                // count 3 gives 4, which does not. Next comes a collected invite reward, and then
                // a missing email with the message-box email screen still allowed.
                val inTaxiActionsParams = when {
                    (AppProfile.instance.completeOrdersForToday > 0) &&
                            ((AppProfile.instance.completeOrdersForToday + 1) % 3 == 0) &&
                            (!personalDetailsData.hasCards &&
                                    personalDetailsData.creditCardsSettings.isAllowCreditCards && ride.paymentType != 2) -> {
                        InTaxiActionParams.AddCreditCard
                    }

                    userSettings.inviteFriends?.hasCollectedReward() == true -> {
                        InTaxiActionParams.FriendAcceptedOverlay
                    }

                    TextUtils.isEmpty(userSettings.user.email) &&
                            (AppProfile.instance.shouldShowEmailRegScreen(Enums.EmailRegistrationPlace.ON_BOARD_MSG_BOX)) -> {
                        InTaxiActionParams.EmailRegistration
                    }

                    else -> InTaxiActionParams.None
                }
                // The settings' user is passed along because only the email registration dialog
                // needs it.
                Pair(inTaxiActionsParams, userSettings.user)
            }
            .subscribe {
                val (inTaxiActionParams, user) = it
                Logger.d("onInTaxiAction inTaxiActionParams - $inTaxiActionParams")
                // Actions run only on a GettActivity; None deliberately does nothing.
                viewModel.uiState().performActivityAction { activity ->
                    if (activity is GettActivity) {
                        when (inTaxiActionParams) {
                            is InTaxiActionParams.AddCreditCard -> {
                                showAddCreditCardDialog(activity)
                            }

                            is InTaxiActionParams.EmailRegistration -> {
                                showEmailRegistrationDialog(activity, user!!)
                            }

                            is InTaxiActionParams.FriendAcceptedOverlay -> {
                                FriendAcceptedOverlayActivity.start(activity, false)
                            }

                            is InTaxiActionParams.None -> {
                                // NO_ACTION
                            }
                        }
                    }
                }
            }
            .also { addDisposable(it) }

        // Sets up the live activity guard once per onCreate, on the first settings-switch emission
        // when live activities are supported. It starts the manager observing ride state and then
        // switches to the in-taxi states. On the main thread, any state that is not a ride stops
        // the activity. An error is logged and, as with any Rx error, ends this chain.
        rideManager.userSettingsSwitchStream()
            .filter { LiveActivityManager.isSupported }
            .take(1)
            .doOnNext {
                viewModel.liveActivityManager.observeRideState()
            }
            .switchMap { inTaxiState.observeStates() }
            .observeOn(AndroidSchedulers.mainThread())
            .filter { !it.isRide() }
            .subscribe(
                {
                    Logger.w("LiveActivity", "Home screen reached — stopping live activity guardrail")
                    viewModel.liveActivityManager.stopActivity()
                },
                { error ->
                    Logger.e(
                        "LiveActivity",
                        "Live activity setup/guardrail error: ${error.message}"
                    )
                }
            )
            .also { addDisposable(it) }
    }

    /**
     * Shows the missing-card dialog with the add-card message, an analytics-style source label and
     * a false flag.
     */
    private fun showAddCreditCardDialog(
        gettActivity: GettActivity
    ) {
        gettActivity.showMissingCreditDialog(
            gettActivity.getString(R.string.AddCrediCard_Dialog_Message),
            "Onboard Credit Dialog",
            false
        )
    }

    /**
     * Counts a message-box show before displaying the dialog. That count feeds the
     * shouldShowEmailRegScreen gate used when choosing the in-taxi action.
     */
    private fun showEmailRegistrationDialog(
        gettActivity: GettActivity,
        user: User
    ) {
        AppProfile.instance.incrementEmailRegScreenShows(Enums.EmailRegistrationPlace.ON_BOARD_MSG_BOX)
        val dialog = AutoFillFeature.fragmentDialogNoCancelable(
            gettActivity.supportFragmentManager, Handler(
                Looper.getMainLooper()
            ), null,
            gettActivity.getString(R.string.email_registration_screen_dialog_message),
            gettActivity.getString(R.string.general_pop_up_dialog_btn_yes),
            gettActivity.getString(R.string.general_pop_up_dialog_btn_no),
            gettActivity
        )

        // The positive handle dismisses the dialog, counts an on-board show and opens the
        // registration flow, telling it whether the user already has a full name. The negative
        // choice only dismisses.
        dialog.setCallback(object : DrawerSheetHandleListener {
            override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
                AppProfile.instance.incrementEmailRegScreenShows(Enums.EmailRegistrationPlace.ON_BOARD)
                viewModel.uiState().openActivity(ScreenDestination.RegistrationFlow(
                    user.fullName.isNotNullOrEmpty(),
                    UserRegistrationFlowSource.NON_REGISTRATION
                ))
            }

            override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
            }

        })
    }

    /**
     * Does nothing unless the profile allows the rating popup. The dialog starts at rating 0,
     * takes its title from the car class's driver rating text (empty if absent) and is flagged as
     * delivery when the class category matches the delivery category, ignoring case.
     */
    private fun showRatingDialog(
        gettActivity: GettActivity,
        ride: Ride,
        userSettings: UserSettings
    ) {
        if (AppProfile.instance.shouldShowRatingPopup()) {
            val newRatingDialog =
                RatingFragmentDialog(gettActivity)
            val ratingFragmentDialogBundle = Bundle()
            ratingFragmentDialogBundle.putString("source", "SOURCE_ORDER_FLOW")
            ratingFragmentDialogBundle.putInt("rating", 0)
            ratingFragmentDialogBundle.putString(
                "title",
                ride.rideCarClass?.messages?.driverRatingText ?: ""
            )
            val isDeliveryCategory: Boolean =
                DeliveryConstants.deliveryCategory.equals(
                    ride.rideCarClass?.category,
                    ignoreCase = true
                )
            ratingFragmentDialogBundle.putBoolean("is_delivery", isDeliveryCategory)
            newRatingDialog.setArguments(ratingFragmentDialogBundle)
            newRatingDialog.show(gettActivity.supportFragmentManager, "FRAGMENT_TAG")
            // The listener is attached after show. A submitted rating goes to the rating screen
            // with a false flag, unlike the true flag used for in-ride ratings, and closing or
            // dismissing only dismisses the dialog.
            newRatingDialog.setRatingListener(object : RatingDialogListener {
                override fun onRatingSubmitted(
                    usedDialog: RatingFragmentDialog,
                    newRating: Int
                ) {
                    RatingReasonsHelper.showRatingScreen(
                        viewModel.uiState(),
                        newRating, "during_the_ride", false, ride, userSettings,
                        rideManager
                    )
                }

                override fun onRatingClosed(usedDialog: RatingFragmentDialog) {
                    usedDialog.dismissAllowingStateLoss()
                }

                override fun onRatingDismissed(usedDialog: RatingFragmentDialog, lastRating: Int) {
                    usedDialog.dismissAllowingStateLoss()
                }
            })
        }
    }

    /**
     * Builds a Compose-style basic dialog with the thanks title and a single secondary-outline OK
     * button, shown through the UI state rather than the fragment manager.
     */
    private fun showThanksDialog() {
        val dialog = BasicDialogState(
            title = R.string.Dialog_ThanksMessage.toNativeText(),
            ctaButtonsState = DialogCtaButtonsState(
                positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                positiveButtonStyle = CtaButtonType.SecondaryOutline
            )
        )
        viewModel.uiState().showBasicDialog(dialog)
    }

    companion object {
        /**
         * Id of the last ride whose end was handled by the rejected, cancelled or completed
         * streams. Being in the companion object, it is shared by every presenter instance in the
         * process and starts at 0.
         */
        private var rideId = 0L

    }

    /**
     * Result of the end-of-ride choice: a rating dialog carrying the ride, or the ride-independent
     * thanks dialog.
     */
    private sealed class EndOfRideDialogParams {
        data class Rating(val ride: Ride) : EndOfRideDialogParams()

        data object ThanksDialog : EndOfRideDialogParams()

    }

    /**
     * In-taxi action picked by the priority rules, with None meaning no UI action.
     */
    private sealed class InTaxiActionParams {
        data object AddCreditCard : InTaxiActionParams()

        data object FriendAcceptedOverlay : InTaxiActionParams()

        data object EmailRegistration : InTaxiActionParams()

        data object None : InTaxiActionParams()
    }

    /**
     * Pairs an in-ride rating with the ride entity it was matched to, for analytics and the rating
     * screen.
     */
    private data class UserRatingUpdateParams(val rating: Int, val ride: Ride)
}

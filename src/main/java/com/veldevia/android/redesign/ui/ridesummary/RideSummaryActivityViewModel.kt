/*
 * Builds the ride-summary screen state from a ride and its payment, and runs the exit sequence of
 * optional rating dialog, email-registration prompt and finish. onCreate turns rideDataRelay and
 * paymentDataRelay into shared streams, and subscribers to these write the Compose fields of
 * RideSummaryUiState: app bar, payment rows, rating, CTA, header and footer. When the payment is
 * still empty, the ride goes into rideSubject, which requests transaction details. A successful
 * answer is pushed back into paymentDataRelay, and a failed one goes to an error text or to a
 * try-again notice. Back and Done go through backSubject, then ratingScoreRelay decides whether
 * the rating dialog comes before the email prompt, and finishSubject ends the screen.
 */
package com.veldevia.android.redesign.ui.ridesummary

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActiveRideState
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.CombineHelper
import unnamed.DeliveryConstants
import unnamed.DrawerSheetHandleListener
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PaymentParams
import unnamed.PaymentRowParams
import unnamed.PaymentState
import unnamed.PushRepository
import unnamed.RatingDialogListener
import unnamed.RatingReasonsHelper
import unnamed.RideOrderRepository
import unnamed.RideSummaryUiState
import unnamed.TransactionResult
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.UserSessionManager2

class RideSummaryActivityViewModel(
    private val androidApplication: Application,
    val userManagementRepository: UserSessionManager,
    val rideRepository: RideOrderRepository,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<RideSummaryActivityViewModel.RideSummaryActivityState>(
    androidApplication,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    private var ratingDialogShown = false

    /**
     * Carries the ride whose transaction details should be requested. It is fed when the payment
     * is empty and again when the user confirms the try-again notice.
     */
    private val rideSubject = PublishSubject.create<Ride>()
    /**
     * Carries the ride when a details request ended with an error other than code 2, which leads
     * to the try-again notice.
     */
    private val rideChangedSubject = PublishSubject.create<Ride>()

    /**
     * Star selections from both the inline rating widget and the rating dialog, all handled by the
     * subscriber that opens the rating-reasons screen.
     */
    private val ratingSubject = PublishSubject.create<Int>()
    /**
     * Code-2 errors still present after the retries, shown as an inline error text instead of a
     * dialog.
     */
    private val paymentErrorSubject = PublishSubject.create<ResponseException>()
    /**
     * Emitted by both the back arrow and the Done action. Each emission starts the rating-or-email
     * decision.
     */
    private val backSubject = PublishSubject.create<Unit>()
    /**
     * Emitted when the rating dialog is submitted or cancelled, so the email prompt follows it.
     */
    private val ratingCompletedSubject = PublishSubject.create<Unit>()
    /**
     * Every path that ends the screen goes through here: the activity result, the email prompt's
     * negative button, or no prompt at all.
     */
    private val finishSubject = PublishSubject.create<Unit>()

    /**
     * External input for the ride. Being a BehaviorSubject, it replays its latest value, so a
     * state pushed before onCreate still reaches the streams built there.
     */
    val rideDataRelay = BehaviorSubject.create<ActiveRideState>()

    /**
     * External input for the payment. It is also written by the successful transaction-details
     * response, which closes the request loop.
     */
    val paymentDataRelay = BehaviorSubject.create<PaymentState>()

    /**
     * The current star score, where 0 means no rating yet. It is seeded from the ride, then from
     * history, then from each click, and it is read when back is pressed.
     */
    private val ratingScoreRelay = BehaviorSubject.createDefault(0)

    /**
     * Counts failed non-code-2 responses so the try-again notice stops after a few attempts. The
     * old value is checked before the increment, so the counts 0, 1 and 2 pass and the notice
     * shows at most three times.
     */
    private val tryAgainCountRelay = BehaviorSubject.createDefault(0)

    /**
     * The initial rating state only forwards star clicks. It is replaced by a full RatingState, or
     * by null, once a ride arrives.
     */
    override fun createInitialState(): RideSummaryActivityState {
        return RideSummaryActivityState(
            rideSummeryState = RideSummaryUiState(
                rating = mutableStateOf(
                    RatingState(
                        onStarClick = {
                            ratingSubject.onNext(it)
                        }
                    )
                )
            )
        )
    }

    /**
     * Only request code 1 with RESULT_OK ends the screen. Any other code or result is ignored.
     */
    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int
    ) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finishSubject.onNext(Unit)
        }
    }

    /**
     * Every subscription below is registered with addDisposable. The rides, payment and settings
     * streams are combined with withLatestFrom in many places, so those subscribers do nothing
     * until the referenced streams have emitted at least once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rideData = rideDataRelay
            .map<ActiveRideState> { rideState ->
                when (rideState) {
                    is ActiveRideState.BranchKind -> rideState
                    // A ride that could not be read falls back like a missing one.
                    ActiveRideState.Empty, ActiveRideState.Error -> {
                        // Fall back to the last stored ride, ignoring one without an id
                        val lastRide = AppProfile.getInstance().getLastRide()
                        // A stored ride with id 0 is passed as null, so it is treated the same as
                        // having no stored ride.
                        ActiveRideState.from(
                            if (lastRide != null && lastRide.getId() == 0L) null else lastRide
                        )
                    }
                }
            }
            .shareInScope()

        // Any state that is still Empty after the fallback closes the screen through the
        // subscriber below.
        val emptyRide = rideData
            .filter { it is ActiveRideState.Empty }
            .shareInScope()

        // Only BranchKind carries a ride. Every other state is dropped here, so none of the
        // ride-driven subscribers run for it.
        val rides = rideData
            .filter { it is ActiveRideState.BranchKind }
            .map {
                (it as ActiveRideState.BranchKind).ride
            }.shareInScope()

        // An empty payment means the details were not loaded yet, and together with a ride it
        // triggers the request.
        val paymentEmpty = paymentDataRelay
            .filter { it is PaymentState.Empty }
            .shareInScope()

        // Unwraps the loaded payment, which feeds the payment rows and the footer text.
        val paymentState = paymentDataRelay
            .filter { it is PaymentState.Data }
            .map {
                (it as PaymentState.Data).payment
            }.shareInScope()

        emptyRide
            .subscribe {
                Logger.log("empty ride finish activity")
                // The finish is requested through the UI state manager rather than called on an
                // activity directly.
                uiState().finishActivity()
            }.also { addDisposable(it) }

        // Each ride emission records analytics, stores the ride id in the profile and rebuilds the
        // whole app bar state.
        rides
            .doOnNext {
                AnalyticsEventTracker.getInstance().trackRideSummaryShown(it)
                // Marks the summary as shown for this ride (the profile keeps the id of the ride whose
                // summary was shown last).
                AppProfile.getInstance().setLastRideSummaryRideId(it.getId())
            }
            .map { ride ->
                AppBarState(
                    onBackAction = mutableStateOf({
                        Logger.log("on back clicked")
                        // The back action is forwarded only when the current activity is a
                        // RideSummaryActivity. Any other host ignores it.
                        uiState().performActivityAction { activity ->
                            if (activity is RideSummaryActivity) {
                                backSubject.onNext(Unit)
                            }
                        }
                    }),
                    title = mutableStateOf(
                        NativeText.Simple(
                            ride.getRideCarClass()?.getMessages()?.getSummaryScreenTitle().orEmpty()
                        )
                    ),
                    textAction = mutableStateOf(
                        ActionState.Action(
                            actionName = NativeText.Resource(
                                R.string.ActionBar_Done
                            ),
                            isEnable = true,
                            onAction = {
                                Logger.log("on action clicked")
                                AnalyticsEventTracker.getInstance().trackRideSummaryDoneClicked(ride)
                                backSubject.onNext(Unit)
                            }
                        )
                    ),
                    uiState = mutableStateOf(StatusVisibility.Shown)
                )

            }.subscribe {
                Logger.log("update appBarState")
                uiState().appBarState.value = it
            }.also { addDisposable(it) }

        // The second element of the combined pair is the ride, which starts a transaction-details
        // request whenever the payment is known to be empty.
        CombineHelper.combine(
            paymentEmpty,
            rides
        )
            .map { it.second }
            .subscribe {
                Logger.log("init TransactionDetails api")
                rideSubject.onNext(it)
            }.also { addDisposable(it) }

        // A ride that arrives before userSettingsStream has emitted is dropped by withLatestFrom.
        // Loading is shown for each request and hidden on each response.
        rideSubject
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext { uiState().rideSummeryState.showLoading() }
            .flatMap { pair ->
                val (ride, userSettings) = pair
                // Retried while the server answers error code 2 (details not ready), as often and as
                // far apart as the settings' transaction-details attempts and polling interval (ms).
                rideRepository.requestPaymentWithRetry(
                    ride.getId(),
                    userSettings.getTransactionDetailsNumberOfAttempts().toLong(),
                    userSettings.getTransactionDetailsPollingInterval().toLong(),
                    2
                ).map {
                    // The response is paired with its ride so the subscriber can retry or report
                    // for that same ride.
                    it to ride
                }
                    .doOnNext {
                        uiState().rideSummeryState.hideLoading()
                    }
            }.subscribe {
                val (response, ride) = it
                Logger.log("TransactionDetails api response $response")
                // Success stores the payment, which reaches the paymentState stream above. An
                // error with code 2 shows inline, and any other error, including one with no
                // exception, offers a retry.
                when (response) {
                    is TransactionResult.Success -> {
                        paymentDataRelay.onNext(PaymentState.Data(response.payment))
                    }
                    is TransactionResult.Error -> {
                        val error = response.exception
                        if (error != null && error.error.errorCode == 2)
                            paymentErrorSubject.onNext(error)
                        else {
                            rideChangedSubject.onNext(ride)
                        }
                    }
                }
            }.also { addDisposable(it) }

        // Both rides and settings must have emitted, otherwise the error is dropped and no error
        // text appears.
        paymentErrorSubject
            .withLatestFrom(
                rides,
                userManagementRepository.userSettingsStream()
            )
            .doOnNext {
                val (error, ride) = it
                // The analytics call gets the fixed value 2 next to the actual error code.
                AnalyticsEventTracker.getInstance().trackPaymentError(ride, 2, error.error.errorCode)
            }
            .subscribe {
                val (error, ride, userSettings) = it
                Logger.log("on paymentError")
                // Clearing the payment rows leaves only the error and footer texts on screen.
                uiState().rideSummeryState.paymentParams.value = null
                uiState().rideSummeryState.errorText.value = NativeText.Simple(
                    if (ride.isBusiness()) {
                        userSettings.getBusinessPaymentTexts().getPaymentErrorMessage().replace(
                            "%{originator_name}",
                            ride.getOriginator()?.getName().orEmpty()
                        )
                    } else {
                        error.error.errorMessage.orEmpty()
                    }
                )
                uiState().rideSummeryState.footerText.value = NativeText.Simple(
                    ride.getRideCarClass()?.getMessages()?.getSummarySubtitleWithoutTip().orEmpty()
                )
            }.also { addDisposable(it) }


        // Example: on the first failure the pair holds 0 and the relay becomes 1, so the notice
        // shows. On the fourth failure the pair holds 3 and the notice is skipped.
        rideChangedSubject
            .withLatestFrom(tryAgainCountRelay)
            .doOnNext {
                tryAgainCountRelay.onNext(it.second + 1)
            }
            .filter { it.second <= 2 }
            .subscribe {
                val (ride) = it
                Logger.log("on showTryAgainMessage")
                // Confirming the notice dismisses it and requests the details again for the same
                // ride. The negative button only dismisses it, so no new request is made.
                uiState().performActivityAction { activity ->
                    AutoFillFeature.showNoticeDialog(
                        activity.supportFragmentManager,
                        Handler(Looper.getMainLooper()),
                        androidApplication.getString(R.string.general_pop_up_dialog_title_notice),
                        androidApplication.getString(R.string.general_pop_up_dialog_body_error),
                        androidApplication.getString(R.string.general_pop_up_dialog_btn_ok),
                        activity
                    ).setCallback(object :
                        DrawerSheetHandleListener {
                        override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                            usedDialog.dismiss()
                        }

                        override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                            usedDialog.dismiss()
                            rideSubject.onNext(ride)
                        }
                    })
                }
            }.also { addDisposable(it) }

        // Each pairing of a loaded payment with a ride rebuilds the payment rows and picks the
        // footer text, using the latest settings.
        CombineHelper.combine(
            paymentState,
            rides
        ).withLatestFrom(userManagementRepository.userSettingsStream())
            .map {
                // Flattens the ((payment, ride), settings) nesting into one triple.
                Triple(it.first.first, it.first.second, it.second)
            }.subscribe {
                val (payment, ride, userSettings) = it
                Logger.log("update payment params $payment")
                uiState().rideSummeryState.paymentParams.value = buildPaymentState(payment, userSettings)

                // footerText is also written by the error path and by the ride subscription below,
                // and whichever emits last decides the shown text. Here a tip above zero selects
                // the with-tip text.
                uiState().rideSummeryState.footerText.value = NativeText.Simple(
                    if (payment.getTip() > 0.0F) {
                        ride.getRideCarClass()?.getMessages()?.getSummarySubtitleWithTip().orEmpty()
                    } else {
                        ride.getRideCarClass()?.getMessages()?.getSummarySubtitleWithoutTip().orEmpty()
                    }
                )

            }.also { addDisposable(it) }

        // The ride's rounded rating seeds ratingScoreRelay before the widget is built, so a ride
        // that already has a score skips the rating dialog on back.
        rides
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext {
                val (ride) = it
                ratingScoreRelay.onNext(ride.getRoundedRating())
            }
            .subscribe {
                val (ride, userSettings) = it
                var ratingState: RatingState? = null
                // Carpool rides get no RatingState. The null written below replaces the initial
                // one, which also removes its star-click forwarding.
                if (CarClassSubCategory.fromName(ride.getRideCarClass()?.getSubCategory()) != CarClassSubCategory.Carpool) {
                    // The bundled rating_list array (the settings carry no rating labels).
                    val ratingLabels =
                        androidApplication.resources.getStringArray(R.array.rating_list).toMutableList()
                    // The texts are the title followed by one label per star.
                    ratingState = RatingState(
                        selectedIndex = mutableIntStateOf(ride.getRoundedRating()),
                        textList = mutableStateOf(
                            listOf(ride.getRideCarClass()?.getMessages()?.getDriverRatingText().orEmpty().toNativeText()) +
                                ratingLabels.map { it.toNativeText() }
                        ),
                        onStarClick = {
                            ratingSubject.onNext(it)
                        }
                    )
                }
                Logger.debug("setRatingState $ratingState")
                uiState().rideSummeryState.rating.value = ratingState
            }.also { addDisposable(it) }

        // The self-registration header and CTA appear only when the feature flag is on and the
        // settings carry its media. Otherwise there is no header, and the car class button opens
        // SummaryAction.
        rides
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map {
                val (ride, userSettings) = it
                if (FeatureFlags.isSummaryScreenSelfRegEnabled && userSettings.getSelfBusinessRegistrationMedia() != null) {
                    Pair(
                        NativeText.Simple(userSettings.getSelfBusinessRegistrationMedia().selfRegSummaryLabel),
                        CtaButtonState.build(
                            CtaButtonType.Primary,
                            NativeText.Simple(userSettings.getSelfBusinessRegistrationMedia().selfRegSummaryCta)
                        ) {
                            uiState().performActivityAction { activity ->
                                AnalyticsEventTracker.getInstance().trackSelfRegistrationClicked(ride)
                                // The literal "summary_screen" is passed to the registration
                                // screen as its source.
                                SelfBusinessRegistrationActivity.start(activity, "summary_screen")
                            }
                        }
                    )
                } else {
                    Pair(
                        null,
                        CtaButtonState.build(
                            CtaButtonType.Primary,
                            NativeText.Simple(ride.getRideCarClass()?.getMessages()?.getSummaryButtonTitle().orEmpty())
                        ) {
                            AnalyticsEventTracker.getInstance().trackRideSummaryButtonClicked(ride)
                            uiState().openActivity(ScreenDestination.SummaryAction)
                        }
                    )
                }
            }.subscribe {
                val (title, button) = it
                Logger.log("update selfReg $title $button")
                uiState().rideSummeryState.cta.value = button
                uiState().rideSummeryState.header.value = title
            }.also { addDisposable(it) }

        // Runs on every ride, so the footer falls back to the without-tip text here and the
        // paid-by title is set only for business rides with a non-empty originator name.
        rides
            .subscribe { ride ->
                val thanks = ride.getRideCarClass()?.getMessages()?.getSummarySubtitleWithoutTip().orEmpty()
                val (paidByTitle, thanksText) =
                    if (ride.isBusiness() && ride.getOriginator()?.getName().isNotNullOrEmpty()) {
                        Pair(NativeText.Simple(ride.getOriginator()?.getName().orEmpty()), thanks)
                    } else {
                        Pair(null, thanks)
                    }
                Logger.log("paidByTitle text - $paidByTitle thanksText text - $thanksText")
                uiState().rideSummeryState.footerText.value = NativeText.Simple(thanksText)
                uiState().rideSummeryState.paidByTitle.value = paidByTitle
            }.also { addDisposable(it) }

        // On back, pairs whether the dialog should show with the current score. Example: a score
        // of 0 with the profile allowing the popup gives (true, 0), while a score of 4 gives
        // (false, 4).
        val ratingEnabled = backSubject
            .withLatestFrom(ratingScoreRelay)
            .map { it.second }
            .map {
                (it == 0 && AppProfile.getInstance().shouldShowRatingPopup()) to it
            }.shareInScope()

        // Only the true cases open the dialog, and each carries the score to prefill.
        val showRatingDialogAccess = ratingEnabled
            .filter { it.first }
            .map { it.second }
            .shareInScope()

        // The false cases skip the dialog and go straight to the email prompt, just as a finished
        // dialog does.
        val ratingCompleted = Observable.merge(
            ratingCompletedSubject,
            ratingEnabled
                .filter { !it.first }
        ).shareInScope()


        // A score that arrives before any ride has emitted is dropped by withLatestFrom(rides), so
        // back then does nothing.
        showRatingDialogAccess
            .withLatestFrom(rides)
            .subscribe {
                val (ratingScore, ride) = it
                Logger.log("showRateDialog")
                uiState().performActivityAction { activity ->
                    AnalyticsEventTracker.getInstance().trackDriverRatingPopupShown(ride)
                    ratingDialogShown = true
                    val ratingFragmentDialog = RatingFragmentDialog(activity)
                    val args = Bundle()
                    // The source, rating, title and delivery flag are passed to
                    // RatingFragmentDialog as arguments under these keys.
                    args.putString("source", "SOURCE_RIDE_SUMMERY")
                    args.putInt("rating", ratingScore)
                    args.putString("title", ride.getRideCarClass()?.getMessages()?.getDriverRatingText().orEmpty())
                    // The ride counts as delivery when its category equals
                    // DeliveryConstants.DELIVERY, compared case-insensitively. A null category
                    // counts as false.
                    args.putBoolean(
                        "is_delivery",
                        ride.getRideCarClass()?.getCategory() != null
                                && DeliveryConstants.DELIVERY.equals(ride.getRideCarClass()?.getCategory(), true)
                    )
                    ratingFragmentDialog.arguments = args
                    ratingFragmentDialog.show(activity.supportFragmentManager, "FRAGMENT_TAG")
                    ratingFragmentDialog.setRatingListener(object :
                        RatingDialogListener {
                        // Submitting forwards the rating like a star click, records a non-cancel
                        // skip event, then moves on to the email prompt.
                        override fun onRatingSubmitted(
                            usedDialog: RatingFragmentDialog,
                            rating: Int
                        ) {
                            ratingSubject.onNext(rating)
                            AnalyticsEventTracker.getInstance()
                                .trackDriverRatingPopupSkip(ride, false)
                            ratingCompletedSubject.onNext(Unit)
                        }

                        // Analytics fire only for a positive rating that differs from the score
                        // the dialog opened with. Every change is still forwarded to
                        // ratingSubject.
                        override fun onRatingChanged(
                            usedDialog: RatingFragmentDialog,
                            rating: Int
                        ) {
                            if (rating > 0) {
                                if (rating != ratingScore) {
                                    AnalyticsEventTracker.getInstance()
                                        .trackDriverRatingPopupGiven(ride, rating)
                                }
                            }
                            ratingSubject.onNext(rating)
                        }

                        // Cancelling dismisses the dialog itself, unlike submitting, and continues
                        // to the email prompt.
                        override fun onRatingCancelled(usedDialog: RatingFragmentDialog) {
                            usedDialog.dismiss()
                            AnalyticsEventTracker.getInstance()
                                .trackDriverRatingPopupSkip(ride, true)
                            ratingCompletedSubject.onNext(Unit)
                        }
                    })
                }
            }.also { addDisposable(it) }

        // The prompt needs settings and an activity. Without an activity, neither the prompt nor
        // the finish runs.
        ratingCompleted
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { it.second }
            .subscribe { userSettings ->
                Logger.log("showEmailRegistration")
                uiState().performActivityAction { activity ->
                    promptEmailRegistration(activity, userSettings)
                }
            }.also { addDisposable(it) }

        // A balance update is requested from the session manager before each finish.
        finishSubject
            .doOnNext {
                userManagementRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.UpdateBalanceRequest
                )
            }
            .subscribe {
                Logger.log("onComplete")
                uiState().finishActivity()
            }.also { addDisposable(it) }

        // Ratings from both the widget and the dialog land here. Positive ratings are tracked, the
        // score relay is updated so a later back skips the dialog, and the rating-reasons screen
        // is opened.
        ratingSubject
            .withLatestFrom(
                rides,
                userManagementRepository.userSettingsStream()
            ).doOnNext {
                val (rating, ride) = it
                if (rating > 0) {
                    AnalyticsEventTracker.getInstance()
                        .trackDriverRatingGivenSummary(ride, rating)
                }
                ratingScoreRelay.onNext(rating)
            }.subscribe {
                val (rating, ride, userSettings) = it
                Logger.log("ratingClicked ratingScore - $rating")
                RatingReasonsHelper.showRatingScreen(
                    uiState(),
                    rating,
                    "ride_summary",
                    false,
                    ride,
                    userSettings,
                    userManagementRepository
                )

            }.also { addDisposable(it) }


        // Restore the rating already given to this ride in the ride history
        userManagementRepository.userSettingsStream()
            .withLatestFrom(rides)
            .map {
                val (userSettings, ride) = it
                userSettings.getHistoryList()
                    .firstOrNull { historyRide -> historyRide.getId() == ride.getId() }
                    ?.getRating() ?: -1.0F
            }
            .take(1)
            .filter { it > 0.0F }
            .shareInScope()
            .subscribe { rating ->
                ratingScoreRelay.onNext(rating.toInt())
                uiState().rideSummeryState.rating.value?.selectedIndex?.value = rating.toInt()
                uiState().rideSummeryState.rating.value?.isEnabled?.value = false
            }.also { addDisposable(it) }
    }

    /**
     * Asks once per eligible visit whether the user wants to register an email. Every outcome
     * except the positive button ends in finishSubject.
     */
    private fun promptEmailRegistration(
        activity: BaseActivity<*>,
        userSettings: UserSettings,
    ) {

        // Shown only when the user has no email and the profile still allows this place. Each
        // showing increments its counter.
        if (TextUtils.isEmpty(userSettings.getUser().getEmail())
            && AppProfile.getInstance()
                .shouldShowEmailRegScreen(EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX)
        ) {
            AppProfile.getInstance()
                .incrementEmailRegScreenShows(EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX)

            AutoFillFeature.showConfirmDialog(
                activity.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                null,
                androidApplication.getString(R.string.email_registration_screen_dialog_message_ride_end),
                androidApplication.getString(R.string.general_pop_up_dialog_btn_yes),
                androidApplication.getString(R.string.general_pop_up_dialog_btn_no),
                activity
            ).setCallback(object :
                DrawerSheetHandleListener {
                override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismissAllowingStateLoss()
                    finishSubject.onNext(Unit)
                }

                // Accepting also counts a show for AFTER_RIDE_COMPLETE and opens the registration
                // flow, passing whether the user already has a full name.
                override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismissAllowingStateLoss()
                    AppProfile.getInstance().incrementEmailRegScreenShows(EmailRegistrationPlace.AFTER_RIDE_COMPLETE)
                    uiState().openActivity(
                        ScreenDestination.RegistrationFlow(
                            userSettings.getUser().getFullName().isNotNullOrEmpty(),
                            UserRegistrationFlowSource.NON_REGISTRATION
                        )
                    )
                }

            })
        } else {
            // With an email on file, or once the prompt limit is reached, the screen finishes at
            // once.
            finishSubject.onNext(Unit)
        }
    }

    /**
     * Converts a payment into the rows shown on screen. The tip is passed to every extra and to
     * the balance and total formatters.
     */
    private fun buildPaymentState(
        payment: Payment,
        userSettings: UserSettings
    ): PaymentParams {
        val extraFiedls = ArrayList<PaymentRowParams>()
        payment.getExtrasWithoutRestrictions()
            .forEach { v ->
                val basicField = v.getBasicField(payment.getTip())
                extraFiedls.add(
                    PaymentRowParams(
                        basicField.getTitle() ?: "",
                        basicField.getSubtitle() ?: "",
                        basicField.getValue() ?: "",
                        "sub_total".equals(v.getType(), true)
                    )
                )
            }

        // Balance and fare rows are null when the payment has none.
        val balance = if (payment.hasBalanceExtra()) {
            PaymentRowParams(
                payment.getBalanceExtra().getTitle(),
                "",
                payment.formatBalance(payment.getTip()),
                false
            )
        } else null

        // A payment without a fare price leaves this row null.
        val farePrice = payment.getFarePrice()?.let {
            PaymentRowParams(
                it.getTitle(),
                "",
                it.getValue(),
                false
            )
        }

        // The total row is the only one built with a fifth argument, set to true.
        val finalPrice = PaymentRowParams(
            payment.getTotalField().getTitle(),
            "",
            payment.formatTotal(payment.getTip()),
            false,
            true
        )

        // The currency symbol becomes an empty string when the settings have none.
        return PaymentParams(
            extraFiedls,
            balance,
            farePrice,
            finalPrice,
            userSettings.getCurrencySymbol().orEmpty()
        )
    }

    /**
     * Holds the summary UI state inside a UiStateManager, which also provides the finish,
     * navigation and activity-action calls used above.
     */
    data class RideSummaryActivityState(
        val rideSummeryState: RideSummaryUiState = RideSummaryUiState()
    ) : UiStateManager()

    companion object
}

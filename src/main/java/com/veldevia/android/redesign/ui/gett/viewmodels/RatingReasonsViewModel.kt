/*
 * Drives the rating-reasons dialog: it fills a RatingReasonsDialogState from incoming params and
 * user settings, then sends the rating when the user picks five stars or presses confirm. Callers
 * push RatingReasonsParams into the BehaviorSubject returned by getParamsSubject, and onCreate
 * must have run so that all three subjects are subscribed. Star clicks and the confirm button feed
 * PublishSubjects, whose subscribers join the latest active ride and settings before calling
 * applyRatingParams. That method sends nothing when neither the score nor the joined reasons
 * differ from what initialize recorded, and otherwise goes through sendRating and submitRating to
 * RatingReasonsHelper.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import android.app.Application
import com.veldevia.android.legacy.model.RatingReasonsBottomSheetEntity
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.RatingReasonsDialogState
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActiveRideState
import unnamed.AnalyticsEventTracker
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.RatingReasonItem
import unnamed.RatingReasonsHelper
import unnamed.RideStateManager.RideUiState
import unnamed.UserSessionManager

class RatingReasonsViewModel(
    private val application: Application,
    private val userManagementRepository: UserSessionManager
) : BaseCustomViewModel() {

    private val ratingReasonsState = RatingReasonsDialogState()
    /**
     * A BehaviorSubject keeps the latest params, so the submit handler can read them synchronously
     * through value instead of carrying them in the event.
     */
    private val paramsSubject = BehaviorSubject.create<RatingReasonsParams>()
    /**
     * Both subjects carry UI events into the streams wired in onCreate, where each event is joined
     * with the latest ride and settings.
     */
    private val submitSubject = PublishSubject.create<Unit>()
    private val ratingChangeSubject = PublishSubject.create<RatingBarChangedParams>()
    /**
     * initialRating and lastReasons are the score and joined reasons as they stood at initialize,
     * and applyRatingParams compares against them; currentRating follows every star click and is
     * the score sent on confirm.
     */
    private var initialRating: Int = 0
    private var lastReasons: String = ""
    private var currentRating: Int = 0

    companion object

    fun getParamsSubject() = paramsSubject

    fun getUiState() = ratingReasonsState

    /** The ride in progress, or ActiveRideState.Empty when there is none (as DeepLinkStateManager builds it). */
    private fun activeRideStream(): Observable<ActiveRideState> =
        userManagementRepository.rideStateStream().map { ActiveRideState.from((it as? RideUiState.DataState)?.ride) }

    fun applyRatingParams(p: RatingsChangedParams) {
        // For example, with an initial rating of 4, confirming at 4 with the same joined reasons
        // sends nothing, while moving to 3 or changing the selected reasons sends the rating.
        if (p.ratingScore != initialRating || p.reasons != lastReasons) {
            sendRating(p.params, p.settings, p.isRideActive, p.ratingScore, p.reasons)
        }
        observeLoading()
    }

    fun initialize(params: RatingReasonsParams, settings: UserSettings) {
        Logger.log("initialize with params: $params")
        initialRating = params.entity.rating
        // Records the reasons selected in the dialog state at this moment, as the baseline for the
        // change check.
        lastReasons = ratingReasonsState.joinSelectedReasons(application)
        currentRating = params.entity.rating
        // The click callback captures this call's params and settings, so every later star click
        // works with them until initialize runs again.
        val ratingState = RatingState.withStarClick {
            onRatingChanged(params, settings, it)
        }
        // Preselects the star matching the rating already held by the entity.
        ratingState.selectedIndex.value = params.entity.rating
        ratingReasonsState.ratingState.value = ratingState
        // set reason list items
        ratingReasonsState.reasons.value = params.entity.reasonsArray.map { it ->
            RatingReasonItem(
                it.id,
                NativeText.Simple(it.text)
            )
        }
        // When settings has no titles, the text falls back to an empty string instead of null.
        ratingReasonsState.reasonsTitle.value =
            NativeText.Simple((settings.getRatingTitles()?.getReasonsTitle(params.entity.rating)) ?: "")
        ratingReasonsState.reasonsSubtitle.value =
            NativeText.Simple(settings.getRatingTitles()?.getReasonsSubtitle(params.entity.rating) ?: "")
        ratingReasonsState.commentButtonText.value = NativeText.Simple(settings.getRatingReasonLeaveACommentTitle() ?: "")
        ratingReasonsState.customerCareButtonText.value = NativeText.Simple(settings.getRatingReasonCustomerCareTitle() ?: "")
        ratingReasonsState.confirmButtonText.value = NativeText.Simple(settings.getRatingReasonDoneButtonTitle() ?: "")
        ratingReasonsState.confirmButtonType.value = CtaButtonType.SecondaryOutline

        // Wires the button callbacks to this showing's params and settings.
        ratingReasonsState.onCustomerCareClick.value = { openRideDetails(params, settings) }
        ratingReasonsState.onConfirmClick.value = { onSubmitClicked() }

        AnalyticsEventTracker.getInstance().trackRatingReasonsScreenAppears()
    }

    /**
     * The analytics event is tracked even without a ride, but the customer care screen opens only
     * when the entity holds one, since it needs the ride id as orderId.
     */
    private fun openRideDetails(params: RatingReasonsParams, settings: UserSettings) {
        AnalyticsEventTracker.getInstance().trackRatingReasonsCustomerCare()
        val ride = params.entity.ride
        if (ride != null) {
            composeState.openActivity(
                ScreenDestination.ContactCustomerCare(
                    settings,
                    orderId = ride.id,
                )
            )
        }
    }

    /**
     * True only when a ride is active and its id equals the id of the ride in the params; this
     * becomes isRideActive for RatingReasonsHelper.
     */
    fun isSameRide(currentRide: ActiveRideState, params: RatingReasonsParams) =
        (currentRide.isActive && currentRide.ride?.id == params.entity.ride?.id)


    fun sendRating(params: RatingReasonsParams, settings: UserSettings, isRideActive: Boolean, ratingScore: Int, reasons: String) {
        Logger.log("sendRating with score: $ratingScore")
        // Submission needs a BaseActivity, so it is run through the activity action of
        // composeState.
        composeState.performActivityAction { activity ->
            submitRating(
                params,
                settings,
                isRideActive,
                ratingScore,
                reasons,
                activity,
                userManagementRepository
            )
        }
        // Sets the displayed stars to the score being sent.
        ratingReasonsState.ratingState.value.selectedIndex.value = ratingScore
    }

    private var isWired = false

    override fun onCreate() {
        super.onCreate()
        // The view model lives as long as the activity, and every showing of the dialog connects
        // it to the lifecycle again, so the streams are set up only the first time.
        if (isWired) return
        isWired = true
        Logger.log("onCreate")
        // withLatestFrom passes a params value on only after both other streams have emitted at
        // least once; params arriving earlier are dropped, not queued.
        paramsSubject.withLatestFrom(
            activeRideStream().map { it.isActive },
            userManagementRepository.userSettingsStream()
        )
            .subscribe {
                initialize(it.first, it.third)
            }
            .also { addDisposable(it) }

        ratingChangeSubject.withLatestFrom(
            activeRideStream(),
            userManagementRepository.userSettingsStream()
        )
            .subscribe {
                // Only a five-star click sends at once; a click on 3, for example, only updates
                // currentRating and the titles, and that score is sent when confirm is pressed.
                if (it.first.ratingScore == 5) {
                    applyRatingParams(
                        RatingsChangedParams(
                            it.first.params,
                            it.third,
                            isSameRide(it.second, it.first.params),
                            it.first.ratingScore,
                            getUiState().joinSelectedReasons(application)
                        )
                    )
                }
            }
            .also { addDisposable(it) }

        submitSubject.withLatestFrom(
            activeRideStream(),
            userManagementRepository.userSettingsStream()
        )
            .subscribe {
                // With no params set yet, the confirm press is ignored.
                val params = getParamsSubject().value ?: return@subscribe
                AnalyticsEventTracker.getInstance().trackRatingReasonsDoneClicked("reasons")
                applyRatingParams(
                    RatingsChangedParams(
                        params,
                        it.third,
                        isSameRide(it.second, params),
                        currentRating,
                        getUiState().joinSelectedReasons(application)
                    )
                )
            }
            .also { addDisposable(it) }
    }

    /**
     * Input for one showing of the dialog; originScreen is passed on to RatingReasonsHelper along
     * with the ride.
     */
    data class RatingReasonsParams(
        val entity: RatingReasonsBottomSheetEntity,
        val originScreen: String
    )

    data class RatingBarChangedParams(
        val params: RatingReasonsParams,
        val ratingScore: Int
    )

    /**
     * Everything applyRatingParams needs for one send, with isRideActive taken from isSameRide.
     */
    data class RatingsChangedParams(
        val params: RatingReasonsParams,
        val settings: UserSettings,
        val isRideActive: Boolean,
        val ratingScore: Int,
        val reasons: String
    )

    /**
     * currentRating is set before the event is emitted, so a confirm pressed later sends this
     * score; the title and subtitle then follow the new score.
     */
    private fun onRatingChanged(params: RatingReasonsParams, settings: UserSettings, ratingScore: Int) {
        Logger.log("rating changed : $ratingScore")
        currentRating = ratingScore
        ratingChangeSubject.onNext(RatingBarChangedParams(params, ratingScore))
        // title
        ratingReasonsState.reasonsTitle.value = NativeText.Simple((settings.getRatingTitles()?.getReasonsTitle(ratingScore)) ?: "")
        // subtitle
        ratingReasonsState.reasonsSubtitle.value =
            NativeText.Simple(settings.getRatingTitles()?.getReasonsSubtitle(ratingScore) ?: "")
    }

    private fun onSubmitClicked() {
        submitSubject.onNext(Unit)
    }

    private fun submitRating(
        params: RatingReasonsParams,
        settings: UserSettings,
        isRideActive: Boolean,
        ratingScore: Int,
        reasons: String,
        activity: BaseActivity<*>,
        userManagementRepository: UserSessionManager,
    ) {
        // Copies the selected ids into a new ArrayList, or uses a new empty list when none are
        // selected.
        val reasonsIds = (ratingReasonsState.selectedIds.takeIf { it.isNotEmpty() })?.toCollection(ArrayList()) ?: arrayListOf()
        val ride = params.entity.ride
        RatingReasonsHelper.submitRating(
            ride,
            params.originScreen,
            settings,
            isRideActive,
            ratingScore,
            reasonsIds,
            reasons,
            userManagementRepository,
            activity,
        )
    }
}

/*
 * Records a ride rating and optionally asks the user for reasons behind it. Reasons are fetched
 * per car class through the application's use-case executor, and LoadRatingReasonsCallback caches
 * them per ride in AppProfile; checkRatingReasons starts that fetch when the cache is empty.
 * showRatingScreen obtains an activity and calls showRatingReasonsSheet, which first submits the
 * bare rating via submitRating and then reads the cache to choose between the reasons dialog and
 * the Play Store rating prompt. A ride's reasons must be cached before the sheet is shown, because
 * a missing entry fails a non-null assertion.
 */
package unnamed

import com.veldevia.android.legacy.fragments.order.Rating.RatingReason
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.RatingReasonsBottomSheetEntity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.legacy.useCases.rating.LoadRatingReasonsImpl
import com.veldevia.android.legacy.useCases.rating.LoadRatingReasonsUseCase
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.gett.viewmodels.RatingReasonsViewModel

object RatingReasonsHelper {

    /**
     * Stores the rating at once, before any reasons are chosen, then shows either the reasons
     * dialog or the Play Store prompt for that same rating.
     */
    fun showRatingReasonsSheet(
        ride: Ride,
        originScreen: String,
        settings: UserSettings,
        isRideActive: Boolean,
        rating: Int,
        userManagementRepository: UserSessionManager,
        composeState: UiStateManager,
        activity: BaseActivity<*>
    ) {
        // Null selected ids and reasons mean this first submission sends an empty reasons list.
        submitRating(
            ride,
            originScreen,
            settings,
            isRideActive,
            rating,
            null,
            null,
            userManagementRepository,
            activity
        )
        val ratingReasons = AppProfile.getInstance().getCachedReasons(ride.getId())
        val minimumReasonRating = AppProfile.getInstance().getCachedReasonsMinimum(ride.getId())

        // Throws if nothing was cached for this ride; loadRatingReasons, started from
        // checkRatingReasons, is what fills that cache.
        if (hasReasonsToShow(rating, minimumReasonRating, ratingReasons!!)) {
            val sourceTrackingKey = originScreen
            val params = RatingReasonsViewModel.RatingReasonsParams(
                entity = RatingReasonsBottomSheetEntity(
                    rating,
                    ratingReasons,
                    ride.getId(),
                    LanguageUtils.getPreferredLanguage(),
                    ride
                ),
                originScreen = sourceTrackingKey
            )
            // Wraps the params in a reasons dialog marked not cancelable and hands it to the UI
            // state manager for display.
            val brand = DialogState.Dialog(
                DialogType.RatingReasonsDialog(params),
                AppDialogCancelableParams(isCancelable = false)
            )
            composeState.setDialog(brand)
        } else {
            // Reached when the rating is above the cached minimum or the cached list is empty.
            activity.showRateOnPlayStoreDialog(rating)
        }
    }

    fun loadRatingReasons(carClassId: Int, rideId: Long) {
        // -1 marks an unknown car class; checkRatingReasons maps non-positive external ids to it,
        // so no request is made for them.
        if (carClassId != -1) {
            val request = LoadRatingReasonsUseCase.Request().apply {
                data = UserApiService()
                orderId = carClassId
            }

            // The application's use-case executor runs the request off the main thread and hands
            // the response to the callback on the main thread.
            val useCase = LoadRatingReasonsImpl()
            GettApplication.getInstance().serviceRegistry.getService(UseCaseExecutor::class.java).execute(
                request,
                UseCase<LoadRatingReasonsUseCase.Request, Any> { useCase.execute(it) },
                LoadRatingReasonsCallback(rideId)
            )
        }
    }

    fun showRatingScreen(
        composeState: UiStateManager,
        rating: Int,
        originScreen: String,
        isRideActive: Boolean,
        ride: Ride,
        userSettings: UserSettings,
        userManagementRepository: UserSessionManager,
    ) {
        // The UI state manager supplies the activity that showRatingReasonsSheet needs for
        // submitting and showing dialogs.
        composeState.performActivityAction { activity ->
            showRatingReasonsSheet(
                ride,
                originScreen,
                userSettings,
                isRideActive,
                rating,
                userManagementRepository,
                composeState,
                activity
            )
        }
    }

    internal class LoadRatingReasonsCallback(private val rideId: Long) :
        UseCaseExecutor.UseCaseResponseCallback<Any> {
        /**
         * Caches the reasons and total count under the ride id; any other response, including
         * null, is ignored and leaves the cache unchanged.
         */
        override fun onResult(response: Any?) {
            if (response is LoadRatingReasonsUseCase.Response) {
                AppProfile.getInstance()
                    .saveCachedReasons(response.ratingReasons, response.totalCount, rideId)
            }
        }
    }

    fun submitRating(
        ride: Ride?,
        originScreen: String,
        settings: UserSettings,
        isRideActive: Boolean,
        ratingScore: Int,
        selectedIds: MutableList<Int>?,
        selectedReasons: String?,
        userManagementRepository: UserSessionManager,
        baseActivity: BaseActivity<*>
    ) {
        // A null ride turns the whole submission into a no-op.
        ride ?: return
        val ratingScoreFloat = ratingScore.toFloat()
        ride.setRating(ratingScoreFloat)
        val rideId = ride.getId()

        // The float rating is kept on the ride and in the settings, and the updated settings
        // object is then handed to the session manager.
        settings.setRideRating(rideId, ratingScoreFloat)
        userManagementRepository.onDeprecatedSettings(settings)
        AppProfile.getInstance().setRatingLastRide(ratingScore)

        // Only an active ride is pushed back to the ride state manager carrying the new rating.
        if (isRideActive) {
            userManagementRepository.onRideServiceInput(
                RideStateManager.UserInput.ActiveRideUpdate(ride, "updateRating from RatingReasons")
            )
        }

        // The car class external id falls back to -1 when the ride has no car class.
        AnalyticsEventTracker.getInstance().trackRatingEventStatistics(
            originScreen, ride.getRideCarClass()?.getExternalId() ?: -1,
            ratingScore, rideId,
            ride.getDriverId(), "",
            "reason",
            selectedIds?.size.toString(),
            selectedReasons
        )

        (baseActivity.viewModel as? BaseViewModelActivities<*>)?.rateDriverRequests?.onNext(
            RatingEvent(
                ride, 0, feedback = RatingFeedback(
                    orderId = ride.getId().toString(),
                    ratingScore = ratingScore,
                    language = LanguageUtils.getPreferredLanguage(),
                    reasons = ArrayList(selectedIds ?: ArrayList<Int>()),
                    comment = ""
                )
            )
        )
    }

    /**
     * True when the rating is at or below the minimum and reasons exist; with minimum 3, ratings 2
     * or 3 show reasons while 4 does not.
     */
    fun hasReasonsToShow(
        rating: Int,
        minimumReasonRating: Int,
        ratingReasons: ArrayList<RatingReason>
    ): Boolean {
        return minimumReasonRating >= rating && ratingReasons.isNotEmpty()
    }


    fun checkRatingReasons(rideID: Long, carClass: CarClass?, isSummery: Boolean) {
        val ratingReasons =
            AppProfile.getInstance().getCachedReasons(rideID)
        // Fetches only when the car class is known and no reasons are cached for the ride, so
        // calls after a successful load make no request.
        if (carClass != null && (ratingReasons == null || ratingReasons.isEmpty())) {
            loadRatingReasons(
                if (carClass.getExternalId() > 0) carClass.getExternalId() else -1,
                rideID
            )
            // The no-reasons event is tracked only in the summary flow, at the moment the fetch
            // starts.
            if (isSummery) {
                AnalyticsEventTracker.getInstance().trackRatingReasonsNoReasons()
            }
        }
    }
}

/*
 * Shows the ride rating bar and keeps it in step with the current ride. Each stream that activate
 * subscribes writes into the RatingState held in ratingBarState. Those streams build the rating
 * texts, mirror the ride's rounded rating and the rating lock, and fill the driver's picture and
 * rating. Star and driver-image taps arrive through two PublishSubjects that the RatingState
 * callbacks feed. Star taps go to the ride UI and to rateUsEvent; image taps open the driver info
 * screen. All subscriptions start in activate and are handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DriverRatingBoxState
import unnamed.GettFlow
import unnamed.ImageBoxState
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.UserSessionManager

class RatingBarDrawerViewModel(
    private val userManagementRepository: UserSessionManager,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    val ratingUi = gettFlow.orderParams.rideUi()
    private val ratingTextSource = gettFlow.actionProcessor

    /**
     * Fed by onStarClick; it only reaches the ride UI once activate has subscribed to it, so taps
     * made before then are lost.
     */
    private val ratingClicks : PublishSubject<Int> = PublishSubject.create()
    private val driverImageClicks: PublishSubject<Unit> = PublishSubject.create()

    val ratingBarState = RatingState(
        onStarClick = { ratingClicks.onNext(it) },
        driverImage = ImageBoxState(),
        driverRating = DriverRatingBoxState(),
        onDriverImageClick = mutableStateOf({ driverImageClicks.onNext(Unit) })
    )

    /**
     * The rating the user gave on the bar, for the classic XML drawer (RatingBarDrawerView), which
     * then offers to rate the app (BaseActivity.showRateOnPlayStoreDialog decides whether to).
     */
    val rateUsEvent = SingleTriggerLiveData<Int>()



    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")



        // withLatestFrom emits only for ride emissions that come after both the user settings and
        // the order media have emitted at least once; earlier ride emissions are dropped.
        addDisposable(
            userManagementRepository.rideEntityStream().withLatestFrom(
                userManagementRepository.userSettingsStream(),
                ratingTextSource.observeOrderMedia()
            )
                .map { (ride, userSettings, orderMedia) ->
                    val driverName = ride.driver?.name.orEmpty()
                    // The order media rating title is preferred; an empty title falls back to the
                    // car class driver rating text, or to an empty string.
                    var text = orderMedia.rating.title
                    if (text.isEmpty()) {
                        text = ride.rideCarClass?.messages?.driverRatingText.orEmpty()
                    }
                    // Both placeholders take the driver's name, which is empty when there is no
                    // driver: a title of "Rate %s" becomes "Rate " followed by the name.
                    if (text.contains("{driver_name}") || text.contains("%s")) {
                        text =
                            text.replace("{driver_name}", driverName).replace("%s", driverName)
                    }
                    // Missing rating popup media or texts give an empty list, not null.
                    Pair(text, userSettings.ratingPopupMedia?.ratingTexts?.toMutableList() ?: mutableListOf())
                }
                .subscribe { (ratingText, textList) ->
                    Logger.log("textList $textList")
                    ratingBarState.textList.value= RatingState.buildRatingTexts(textList, ratingText)
                }
        )


        addDisposable(
            userManagementRepository.rideEntityStream()

                .map { it.roundedRating }
                .distinctUntilChanged()
                .subscribe { newRating ->
                    Logger.log("selectedIndex $newRating")
                    // distinctUntilChanged means a ride update with the same rounded rating does
                    // not write the selected index again.
                    ratingBarState.selectedIndex.value = newRating
                }
        )



        addDisposable(
            ratingUi.userRatingLock
                .subscribe { lock ->
                    Logger.log("lock $lock")
                    // A lock value of true disables the bar; false enables it.
                    ratingBarState.isEnabled.value = !lock
                }
        )


        addDisposable(
            ratingClicks.subscribe { newRating ->
                Logger.log("ratingClicked newRating - $newRating ratingUi")
                ratingUi.onUserRating(newRating)
                // The rating is posted only while the LiveData has active observers. postValue
                // allows the call from a non-main thread.
                if (rateUsEvent.hasActiveObservers()) {
                    rateUsEvent.postValue(newRating)
                }
            }
        )


        // Rides without a driver are skipped, so the last driver's picture and rating stay shown.
        addDisposable(
            userManagementRepository.rideEntityStream()
                .filter { it.driver != null }

                .subscribe { currentRide ->

                    val url = currentRide.driver?.picture ?: ""
                    // A missing picture or rating text is written as an empty string.
                    val rating = currentRide.driver?.ratingText ?: ""
                    Logger.log("rating driver changed - picture: $url, rating: $rating")

                    ratingBarState.driverImage?.imageUrl?.let {
                        it.value = url
                    }
                    ratingBarState.driverRating.rating.value = rating

                }
        )


        // The click only goes on once both the ride and the ride state have emitted. The analytics
        // call runs before the screen opens, and only when the ride allows driver details.
        addDisposable(
            driverImageClicks.throttleOnClick().withLatestFrom(
                userManagementRepository.rideEntityStream(),
                ratingUi.rideState
            ).map { Pair(it.second, it.third) }
                .filter { it.first.shouldShowDriverDetails() }
                .subscribe { (ride, rideState) ->
                    Logger.log("rating driverImage clicked")
                    RideAnalytics.trackRideState(rideState, ride)
                    composeState.openActivity(
                        ScreenDestination.DriverInfoScreen(null, false, false)
                    )
                }
        )
    }



}

/*
 * Drives a Compose driver-details sheet from RxJava streams. It picks the current ride from the
 * view model's own subjects and the session manager's streams, then fills a
 * DriverDetailsScreenState once: driver photo, name, star rating, an optional call button and info
 * rows. After that it keeps the stars in step with later rating changes. Star taps go through a
 * publish subject, are throttled and open a rating screen. The three BehaviorSubjects are inputs
 * whose latest values are read by the chains that onPause builds, and ratingEnabledSubject acts as
 * a from-history flag that selects which rating source and which closing rule apply.
 */
package com.veldevia.android.redesign.ui.driverdetails

import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActiveRideState
import unnamed.AppProfile
import unnamed.CombineHelper
import unnamed.DateFormatUtils
import unnamed.DriverDetailsScreenState
import unnamed.GettFlow
import unnamed.ImageParams
import unnamed.RatingReasonsHelper
import unnamed.RideDetailsListItemState
import unnamed.RideStateManager
import unnamed.ScreenAction
import unnamed.UserSessionManager

/**
 * userManagementRepository supplies the ride state, user settings and ride entity streams that
 * every chain in onPause reads.
 */
class DriverDetailsViewModel(gettFlow: GettFlow, private val userManagementRepository: UserSessionManager) : BaseCustomViewModel() {

    /**
     * Compose state holder that the screen reads. bindDriver writes it once, and the rating chain
     * in onPause changes only its rating fields afterwards.
     */
    val detailsState = DriverDetailsScreenState()

    /**
     * Source of userRatingLock, read with withLatestFrom both when binding and when working out
     * again whether the stars are enabled.
     */
    private val rideStream = gettFlow.orderParams
        .rideUi()
    /**
     * Starts at Idle. When onPause picks the ride, a BranchKind value here takes priority over the
     * session manager's ride.
     */
    val rideStateSubject = BehaviorSubject.createDefault<ActiveRideState>(ActiveRideState.Idle)
    /**
     * ORed with the carpool check to decide whether the star rating is hidden, so a ride that is
     * still loading shows no stars.
     */
    val rideLoadingSubject = BehaviorSubject.createDefault(false)
    /**
     * Passed on as isFromHistory. False selects the live ride rating and the close-when-inactive
     * rule, and true selects the history rating. Each of those chains reacts only to the first
     * matching value.
     */
    val ratingEnabledSubject = BehaviorSubject.createDefault(false)
    /**
     * A PublishSubject keeps no value, so taps made before onPause has subscribed are not
     * delivered to the rating chain.
     */
    private val ratingClickSubject = PublishSubject.create<Int>()

    /**
     * The screen goes away by closing all sheets. The header's close button is wired to this.
     */
    private fun dismissScreen() {
        composeState.closeAllSheets()
    }

    private fun onRatingChanged(
        detailsState: DriverDetailsScreenState,
        index: Int
    ) {
        // Moves the star selection at once, so the UI responds before the throttled rating chain
        // opens the rating screen. The ?. chain skips this when ratingState is null.
        detailsState.detailsSectionState.ratingState.value?.selectedIndex?.value = index
        ratingClickSubject.onNext(index)
    }

    private fun onCallDriver(ride: Ride) {
        // Falls back to an empty number when the driver or phone is null. bindDriver wires this
        // callback only when the phone is non-blank.
        composeState.performGeneralAction(ScreenAction.PhoneDial(ride.getDriver()?.phone ?: ""))
    }

    /**
     * Called from the first combined emission in onPause. lock is userRatingLock, and
     * initialRating is the ride's rounded rating.
     */
    private fun bindDriver(
        driver: Driver,
        ride: Ride,
        isHideDriverRating: Boolean,
        isFromHistory: Boolean,
        userSettings: UserSettings,
        initialRating: Int,
        lock: Boolean
    ) {
        detailsState.apply {
            photoHeaderState.photoUrl.value = driver.picture
            photoHeaderState.onCloseClick.value = { dismissScreen() }

            detailsSectionState.driverName.value = driver.name.toNativeText()
            detailsSectionState.driverRating.value = driver.ratingText

            // The stars are editable unless locked, and in history mode only while the ride is
            // unrated. From history with initialRating 4 gives false, and with 0 gives true.
            // Outside history mode it gives true whatever the rating.
            val isRatingEnabled = !lock && (!isFromHistory || initialRating == 0)
            // A null ratingState hides the stars. The later rating updates in onPause then leave
            // this screen untouched because of their let block.
            detailsSectionState.ratingState.value = if (!isHideDriverRating) RatingState(
                selectedIndex = mutableStateOf(initialRating),
                isEnabled = mutableStateOf(isRatingEnabled),
                onStarClick = { onRatingChanged(this, it) }
            ) else null

            // The call button appears only when the driver has a phone number and the ride is
            // still in progress (the settings keep no call-driver timeout after drop-off).
            if (driver.phone.isNotNullOrBlank() &&
                ride.isInProgress()
            ) {
                // If the condition fails, ctaButtonState is not written here, so it keeps whatever
                // value it already held.
                detailsSectionState.ctaButtonState.value = CtaButtonState(
                    type = mutableStateOf(CtaButtonType.SecondaryOutline),
                    imageRes = mutableStateOf(
                        ImageParams(
                            imageRes = com.veldevia.gettdesign.R.drawable.ic_object_telephone
                        )
                    ),
                    text = mutableStateOf(R.string.call_driver.toNativeText()),
                    callback = mutableStateOf({ onCallDriver(ride) }),
                )
            }

            // The rows come from buildDriverInfoItems in its fixed order.
            metaInfoSectionState.items.value = buildDriverInfoItems(driver, userSettings)
        }
    }

    override fun onPause() {
        // Each call builds and subscribes every chain below again, and each chain is registered
        // with addTo.
        super.onPause()
        // Resolves a ride for each rideStateSubject value. The order is the BranchKind state's own
        // ride, then a DataState ride, then the stored ride, then an empty Ride(). withLatestFrom
        // drops values that arrive before rideStateStream has emitted, so the default Idle can be
        // lost.
        val rideStateLatest = rideStateSubject
            .withLatestFrom(userManagementRepository.rideStateStream())
            .map { (state, rideData) ->
                when {
                    state is ActiveRideState.BranchKind -> state.ride
                    rideData is RideStateManager.RideUiState.DataState -> rideData.ride
                    else -> AppProfile.getInstance().loadRide() ?: Ride()
                }
            }
            .shareInScope()

        // Despite its name, this carries the first ride's rounded rating, which becomes the
        // initial star selection.
        val rideIdObservable = rideStateLatest
            .take(1)
            .map { ride -> ride.getRoundedRating() }
            .shareInScope()

        // True when the name of the ride's car class subcategory maps to Carpool. A missing car
        // class passes null to fromName.
        val isCarpoolRideObservable = rideStateLatest
            .map { ride -> CarClassSubCategory.fromName(ride.getRideCarClass()?.getSubCategory()) == CarClassSubCategory.Carpool }

        // The combined flag is passed as isHideDriverRating: a loading ride or a carpool ride
        // hides the stars.
        val isRideLoadingObservable = CombineHelper.combine(rideLoadingSubject, isCarpoolRideObservable)
            .map { (first, second) -> first || second }
            .shareInScope()

        // A ride without a driver closes every sheet instead of showing an empty driver.
        rideStateLatest
            .filter { ride -> ride.getDriver() == null }
            .subscribe { composeState.closeAllSheets() }
            .addTo()

        //Init bind
        CombineHelper.combineThree(
            CombineHelper.combine(rideStateLatest, rideIdObservable),
            isRideLoadingObservable,
            ratingEnabledSubject
        )
            .withLatestFrom(
                userManagementRepository.userSettingsStream(),
                rideStream.userRatingLock
            )
            .map { (rideAndLoading, userSettings, isRatingLocked) ->
                val ride = rideAndLoading.first.first
                // Packs the seven values in the order bindDriver takes them. A missing driver
                // becomes Driver(), so the ride, settings and flags still bind. Because of
                // take(1), later ride or flag changes do not bind the screen again.
                Seven(
                    ride.getDriver() ?: Driver(),
                    ride,
                    rideAndLoading.second,
                    rideAndLoading.third,
                    userSettings,
                    rideAndLoading.first.second,
                    isRatingLocked
                )
            }.take(1).shareInScope()
            .subscribe { (driver, ride, isHideDriverRating, isFromHistory, userSettings, initialRating, isRatingLocked) ->
                bindDriver(
                    driver,
                    ride,
                    isHideDriverRating,
                    isFromHistory,
                    userSettings,
                    initialRating,
                    isRatingLocked
                )
            }.addTo()

        //Rating
        ratingClickSubject.throttleOnClick()
            .withLatestFrom(
                CombineHelper.combineThree(rideStateLatest, userManagementRepository.userSettingsStream(), ratingEnabledSubject)
            )
            .map { (newRating, result) -> Quadruple(newRating, result.first, result.second, result.third) }
            .subscribe { (newRating, ride, userSettings, isFromHistory) ->
                RatingReasonsHelper.showRatingScreen(
                    composeState,
                    newRating,
                    "ride_info",
                    !isFromHistory,
                    ride,
                    userSettings,
                    userManagementRepository
                )
            }.addTo()


        //Rating history
        val ratingSameAsInReviewScreen = ratingEnabledSubject
            .filter { it }
            .take(1)
            .switchMap {
                // Skips the settings value seen at subscription, so only a history rating that
                // changes afterwards, such as one saved through the rating screen, moves the
                // stars. A ride missing from the history gives -1, which the filter drops along
                // with 0.
                userManagementRepository.userSettingsStream()
                    .withLatestFrom(rideStateLatest)
                    .map { (userSettings, ride) ->
                        userSettings.getHistoryList()
                            .find { it.getId() == ride.getId() }
                            ?.getRating() ?: -1F
                    }.skip(1)
                    .filter { it > 0 }
            }.shareInScope()

        //Rating of the current ride
        val rideRatingObservable = ratingEnabledSubject
            .filter { !it }
            .take(1)
            .switchMap {
                // distinctUntilChanged plus skip(1) ignores the rating the ride already has, so
                // only a different later rating reaches the stars and the bound selection is not
                // overwritten.
                userManagementRepository.rideEntityStream()
                    .map { ride -> ride.getRating() }
                    .distinctUntilChanged()
                    .skip(1)
            }.shareInScope()

        // Applies either source to the stars. In history mode with the old index at 0, a new
        // rating of 5 leaves the stars enabled. A later change made while the old index is 5
        // disables them.
        Observable.merge(
            ratingSameAsInReviewScreen,
            rideRatingObservable
        )
        .withLatestFrom(ratingEnabledSubject, rideStream.userRatingLock)
            .subscribe { (rating, ratingEnabled, isUserRatingLock) ->
                detailsState.detailsSectionState.ratingState.value?.let { value ->
                    val oldValue = value.selectedIndex.value
                    // toInt truncates toward zero, so 4.6F selects 4 stars.
                    detailsState.detailsSectionState.ratingState.value?.selectedIndex?.value =
                        rating.toInt()
                    detailsState.detailsSectionState.ratingState.value?.isEnabled?.value =
                        !isUserRatingLock && (!ratingEnabled || oldValue == 0)
                }
            }
            .addTo()

        //Close all sheets when ride is inactive
        ratingEnabledSubject
            .filter { !it }
            .take(1)
            .switchMap {
                // A ride counts as active only in a DataState that is in progress. The first
                // inactive value, including one present at subscription, closes the sheets a
                // single time.
                userManagementRepository.rideStateStream()
                    .map { rideState ->
                        rideState is RideStateManager.RideUiState.DataState && rideState.ride.isInProgress()
                    }
                    .distinctUntilChanged()
                    .filter { isActive -> !isActive }
                    .take(1)
            }
            .shareInScope()
            .subscribe { composeState.closeAllSheets() }
            .addTo()

    }

    /**
     * Adds one row per present field, always in this order: car number, model, color, driver
     * licence, partner, TIN, member-since. TextUtils.isEmpty treats null and zero length as empty,
     * so a whitespace-only value still gets a row.
     */
    private fun buildDriverInfoItems(
        driver: Driver,
        userSettings: UserSettings
    ): List<RideDetailsListItemState> {
        return mutableListOf<RideDetailsListItemState>().apply {
            if (!TextUtils.isEmpty(driver.licenseNumber)) {
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ListItem_CarNumber.toNativeText()),
                        content = mutableStateOf(driver.licenseNumber.toNativeText())
                    )
                )
            }
            // Capitalized car model
            val carModel = driver.carModel
                ?.replaceFirstChar { it.uppercase() }
            // A null or empty model skips the row (the settings keep no default car model).
            if (!TextUtils.isEmpty(carModel)) {
                // replaceFirstChar turned a model such as "corolla" into "Corolla" before this
                // check.
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ListItem_CarModel.toNativeText()),
                        content = mutableStateOf(carModel?.toNativeText() ?: "".toNativeText())
                    )
                )
            }
            if (!TextUtils.isEmpty(driver.carColor)) {
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ListItem_CarColor.toNativeText()),
                        content = mutableStateOf(driver.carColor.toNativeText())
                    )
                )
            }
            if (!TextUtils.isEmpty(driver.tflLicenseFormatted)) {
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ListItem_DriverLicense.toNativeText()),
                        content = mutableStateOf(driver.tflLicenseFormatted.toNativeText())
                    )
                )
            }

            if (!TextUtils.isEmpty(driver.partner)) {
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ListItem_DriverPartner.toNativeText()),
                        content = mutableStateOf(driver.partner.toNativeText())
                    )
                )
            }
            if (!TextUtils.isEmpty(driver.tin)) {
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ListItem_DriverTin.toNativeText()),
                        content = mutableStateOf(driver.tin.toNativeText())
                    )
                )
            }

            // Only null is checked here. The shown text comes from
            // DateFormatUtils.formatShortDate.
            if (driver.memberSince != null) {
                add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.Current_DriverMemberSince.toNativeText()),
                        content = mutableStateOf(DateFormatUtils.formatShortDate(driver.memberSince).toNativeText())
                    )
                )
            }
        }
    }
}

/*
 * Drives the driver-info screen from Rx streams and pushes the results into a DriverInfoState that
 * holds Compose mutable state. The ride given to the screen through rideStates is matched against
 * the user-management ride stream to pick one active ride. The driver params, a loading flag and
 * the rating state are all derived from that ride. Rating taps and back taps enter through publish
 * subjects: a rating tap opens ride info, while ratings picked up on visibility switches are held
 * in resultSubject until a back tap turns the latest one into the activity result. The nested
 * classes are small Rx Function and Predicate adapters that unpack tuples or test single values.
 */
package com.veldevia.android.redesign.ui.driverinfo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.Composables
import com.veldevia.android.redesign.ui.composeables.HeaderStyle
import com.veldevia.android.redesign.ui.composeables.ScreenState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.Pair
import kotlin.Triple
import kotlin.Unit
import unnamed.ActivityResult
import unnamed.DriverInfoState
import unnamed.DriverParams
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.RatingResult
import unnamed.RideArgsMapper
import unnamed.RideInfoNavigator
import unnamed.AppHolder
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * Every subscription is built in onCreate and registered with addDisposable. Subjects fed before
 * onCreate therefore deliver only what a BehaviorSubject replays, which is its latest value.
 */
class DriverInfoActivityViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    gettFlow: GettFlow
) : BaseViewModelActivities<DriverInfoState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Fed from outside through getRideStates. Because it replays its latest value, it may be fed
     * before or after onCreate.
     */
    private val rideStates = BehaviorSubject.create<RideArgsMapper>()
    /**
     * External loading flag. It is ORed with the sub-category check, so the screen shows loading
     * whenever either of the two is true.
     */
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    /**
     * Has no initial value, so the driver params and rating-tap chains stay silent until something
     * is pushed here. Its value also selects which rating source is used, and its negation is
     * passed to openRideInfo.
     */
    private val visibilitySubject = BehaviorSubject.create<Boolean>()
    /**
     * Starts as Cleared, so a back tap always finds a value through withLatestFrom, even when no
     * rating has arrived yet.
     */
    private val resultSubject = BehaviorSubject.createDefault<RatingResult>(RatingResult.Cleared)

    /**
     * Taps are hot events: withLatestFrom drops any tap that arrives before ride, settings and
     * visibility have all emitted.
     */
    private val ratingClicks = PublishSubject.create<Int>()
    private val backClicks = PublishSubject.create<Unit>()

    fun getRideStates(): BehaviorSubject<RideArgsMapper> {
        return rideStates
    }

    fun getVisibilitySubject(): BehaviorSubject<Boolean> {
        return visibilitySubject
    }

    fun getLoadingSubject(): BehaviorSubject<Boolean> {
        return loadingSubject
    }

    /**
     * The rating row callback and the header back action are the only UI entry points, and both
     * forward into the publish subjects.
     */
    override fun createUiState(): DriverInfoState {

        val driverInfoState = DriverInfoState(Composables.RatingRow.create { rating ->
            onRatingSelected(rating)
        })
        driverInfoState.screenState().value = ScreenState(
            title = mutableStateOf(NativeText.Resource(R.string.MainMenu_Driver)),
            headerStyle = mutableStateOf(HeaderStyle.Driver),
            backClick = mutableStateOf<() -> Unit>({ onBackClicked() })
        )
        return driverInfoState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Emits only when rideStates emits, and only after the ride entity stream has emitted at
        // least once. Later entity updates on their own produce no new ride.
        val combo = rideStates.withLatestFrom(userManagementRepository.rideEntityStream().map { RideArgsMapper.map(it) })
            .map(ActiveRideSelector())
        val ride = combo.shareInScope()

        // The screen is given its ride once, so the driver params chain below starts from that ride.
        val rideIds = ride.map(RideIdMapper())
            .shareInScope()
        val subCategories = ride.map(SubCategoryMapper())
        // combineLatest waits for the first value of loadingSubject. For example, false with a
        // supported sub-category gives true, while false with an unsupported one gives false.
        val loading = Observables.combineLatest(loadingSubject, subCategories).map(BooleanOrMapper()).shareInScope()

        // A ride without a driver closes any open dialog each time that ride is selected.
        val disposableUnassingnedNotHide = ride
            .filter(UnassignedRideFilter())
            .subscribe {
                state().hideDialog()
            }
        addDisposable(disposableUnassingnedNotHide)

        // Emits once ride, loading and visibility have each emitted and the settings stream has a
        // value. DriverSixthMapper unpacks the nested Pair(Triple(Pair(ride, id), loading,
        // visible), settings).
        val disposableDriver = Observables.combineLatest(Observables.combineLatest(ride, rideIds), loading, visibilitySubject)
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map(DriverSixthMapper())
            .map(DriverParamsMapper())
            .subscribe { driverParams ->
                Logger.log("driverParams - ${driverParams} ${driverParams.driver.name}")
                state().driverParams().value = driverParams
            }
        addDisposable(disposableDriver)

        // The visibility value is negated before it reaches openRideInfo, so a true visibility
        // opens ride info with false.
        val disposableOnRatingClick = ratingClicks
            .withLatestFrom(Observables.combineLatest(ride, userManagementRepository.userSettingsStream(), visibilitySubject))
            .map(QuadrupleMapper())
            .subscribe { (rating, ride, settings, rate) ->
                RideInfoNavigator.openRideInfo(
                    state(),
                    rating,
                    "ride_info",
                    rate.not(),
                    ride,
                    settings,
                    userManagementRepository
                )
            }
        addDisposable(disposableOnRatingClick)

        // The first true is skipped, so only a later switch to visible looks up the rating in the
        // settings history. take(1) keeps only the first lookup, and a result of -1 or 0 then
        // emits nothing for that switch.
        val switchOrRatingResult = visibilitySubject
            .filter(TrueFilter())
            .skip(1)
            .switchMap {
                userManagementRepository.userSettingsStream()
                    .withLatestFrom(ride)
                    .map(RatingLookup())
                    .take(1)
                    .filter(PositiveRatingFilter())
            }.shareInScope()

        // Handles switches to hidden and skips the first false. It takes the first rating from the
        // ride entity stream without a positive check, so a rating of 0 is passed on.
        val switchOrRatingOthers = visibilitySubject
            .filter(FalseFilter())
            .skip(1)
            .switchMap {
                userManagementRepository.rideEntityStream()
                    .map(RideRatingMapper())
                    .distinctUntilChanged()
                    .take(1)
            }.shareInScope()

        // Both sources carry a Float rating, and visibility and ride are read at the moment that
        // rating emits.
        val disposableRatingResult = Observable.merge(switchOrRatingResult, switchOrRatingOthers)
            .withLatestFrom(visibilitySubject, ride)
            .subscribe { (rating, rate, ride) ->
                val rated = state().ratingState().rideId().value
                state().ratingState().rideId().value = ride.rideId
                state().ratingState().enabled().value = true
                // When visible, the row is enabled only if no ride id was stored before: a
                // previous 0 enables it and any other id disables it. When hidden, it stays
                // enabled.
                if (rate) state().ratingState().enabled().value = rated == 0
                // toInt truncates, so a rating of 4.7 is stored as 4.
                resultSubject.onNext(RatingResult.Rated(rating.toInt()))
            }
        addDisposable(disposableRatingResult)

        val disposableOnClose = backClicks
            .withLatestFrom(resultSubject)
            .map(SecondItemMapper())
            .subscribe {
                // Suppresses exactly one back tap: the flag is reset and no result is sent for
                // that tap.
                if (state().ignoreRating().value) {
                    state().ignoreRating().value = false
                    return@subscribe
                }
                val rating = it.value
                // Rated(4) yields RESULT_OK with 4.0 as a Float extra, while a null value sends a
                // default ActivityResult.
                val activityResult = if (rating != null) {
                    val result = Intent().putExtra("PARAM_ORDER_RATING", rating.toFloat())
                    ActivityResult(Activity.RESULT_OK, result)
                } else {
                    ActivityResult()
                }
                state().sendResult(activityResult)
            }
        addDisposable(disposableOnClose)
    }

    private fun onRatingSelected(rating: Int) {
        ratingClicks.onNext(rating)
    }

    private fun onBackClicked() {
        Logger.log("on back clicked")
        backClicks.onNext(Unit)
    }

    /**
     * Drops the Unit of the back tap and keeps the RatingResult taken by withLatestFrom.
     */
    class SecondItemMapper : Function<Pair<Unit, RatingResult>, RatingResult> {
        override fun apply(t: Pair<Unit, RatingResult>): RatingResult {
            return t.second
        }
    }

    /**
     * Flattens Pair(rating, Triple(ride, settings, visible)) so the subscriber can destructure
     * four values.
     */
    class QuadrupleMapper : Function<Pair<Int, Triple<Ride, UserSettings, Boolean>>, Quadruple<Int, Ride, UserSettings, Boolean>> {
        override fun apply(t: Pair<Int, Triple<Ride, UserSettings, Boolean>>): Quadruple<Int, Ride, UserSettings, Boolean> {
            return Quadruple(
                t.first,
                t.second.first,
                t.second.second,
                t.second.third
            )
        }

    }

    /**
     * Substitutes an empty Driver when the ride has none, so DriverParams always gets a non-null
     * driver. The ride id goes last in the tuple.
     */
    class DriverSixthMapper : Function<Pair<Triple<Pair<Ride, Int>, Boolean, Boolean>, UserSettings>, Sixth<Driver, Ride, Boolean, Boolean, UserSettings, Int>> {
        override fun apply(t: Pair<Triple<Pair<Ride, Int>, Boolean, Boolean>, UserSettings>): Sixth<Driver, Ride, Boolean, Boolean, UserSettings, Int> {
            return Sixth(
                t.first.first.first.driver ?: Driver(),
                t.first.first.first,
                t.first.second,
                t.first.third,
                t.second,
                t.first.first.second
            )
        }

    }

    /**
     * Reorders the tuple into the argument order of DriverParams: driver, settings, ride, ride id,
     * loading, visible.
     */
    class DriverParamsMapper :
        Function<Sixth<Driver, Ride, Boolean, Boolean, UserSettings, Int>, DriverParams> {
        override fun apply(t: Sixth<Driver, Ride, Boolean, Boolean, UserSettings, Int>): DriverParams {
            val (driver, ride, loading, visible, settings, rideId) = t
            return DriverParams(
                driver,
                settings,
                ride,
                rideId,
                loading,
                visible
            )
        }

    }


    /**
     * True when no driver is assigned to the ride.
     */
    class UnassignedRideFilter : Predicate<Ride> {
        override fun test(t: Ride): Boolean {
            return t.driver == null
        }

    }

    class RideIdMapper : Function<Ride, Int> {
        override fun apply(t: Ride): Int {
            return t.rideId
        }

    }

    /**
     * Feeds the loading flag, where a supported sub-category counts as loading. A null car class
     * passes null to isSupported.
     */
    class SubCategoryMapper : Function<Ride, Boolean> {
        override fun apply(t: Ride): Boolean {
            return CarClassSubCategory.isSupported(t.carClass?.subCategory)
        }

    }

    class BooleanOrMapper : Function<Pair<Boolean, Boolean>, Boolean> {
        override fun apply(t: Pair<Boolean, Boolean>): Boolean {
            return t.first || t.second
        }

    }

    /**
     * Paired with skip(1) so that only switches to visible after the first one trigger the history
     * lookup.
     */
    class TrueFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t == true
        }

    }

    /**
     * Paired with skip(1) so that only switches to hidden after the first one read the ride entity
     * rating.
     */
    class FalseFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t == false
        }

    }

    // Looks up the rating of the same ride in the user's ride history, -1 if not found
    class RatingLookup : Function<Pair<UserSettings, Ride>, Float> {
        /**
         * Matches on id rather than rideId and uses the first matching history entry.
         */
        override fun apply(t: Pair<UserSettings, Ride>): Float {
            return t.first.historyList.find { it.id == t.second.id }?.rating ?: -1F
        }

    }

    /**
     * Rejects both 0 and the -1 returned for a ride that is not in the history.
     */
    class PositiveRatingFilter : Predicate<Float> {
        override fun test(t: Float): Boolean {
            return t > 0F
        }

    }

    /**
     * Reads the rating straight from the ride, with no check on its value.
     */
    class RideRatingMapper : Function<Ride, Float> {
        override fun apply(t: Ride): Float {
            return t.rating
        }

    }

    // Prefers the ride passed to the screen, then the current one, then the session's ride
    class ActiveRideSelector : Function<Pair<RideArgsMapper, RideArgsMapper>, Ride> {
        /**
         * When no source has a ride, falls back to a new empty Ride, so the downstream chains
         * never receive null.
         */
        override fun apply(t: Pair<RideArgsMapper, RideArgsMapper>): Ride {
            return (t.first as? RideArgsMapper.Found)?.ride ?: (t.second as? RideArgsMapper.Found)?.ride ?: AppHolder.getInstance().getCurrentRide() ?: Ride()
        }
    }
}

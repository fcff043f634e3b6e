/*
 * A drawer view model that, once activated, makes the header's info icon open a ride-info screen
 * and keeps the header title in step with user settings. Icon clicks go into a subject and are
 * throttled. Each click is paired with the latest ride and ride state, passed to
 * RideNavigator.openRideInfo, then used to navigate the drawer to a RideInfo screen. A second
 * stream maps user settings to a title string and writes changes into headerState.title. Both
 * subscriptions are registered with addDisposable, and clicks have no effect until activate has
 * run.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.DrawerScreens
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AppLogger
import unnamed.GettFlow
import unnamed.HeaderState
import unnamed.ObservableCombiner
import unnamed.RideNavigator
import unnamed.RideFlowDrawerNavigator as RideSource
import unnamed.RideState
import unnamed.RideStatusMapper
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.functions.Consumer as ValueConsumer
import io.reactivex.rxjava3.functions.Function as ValueMapper

class RideInfoDrawerViewModel(
    private val userManagementRepository: UserManagementRepository,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    /**
     * Read once at construction; only its rideState stream is used, to pair with the ride on each
     * click.
     */
    private val rideSource: RideSource = gettFlow.orderParams.rideDrawer
    /**
     * A PublishSubject does not replay, so clicks emitted before activate subscribes are lost.
     */
    private val openClicks = PublishSubject.create<Unit>()

    /**
     * The left click only pushes Unit into openClicks; the title is filled in later by the
     * settings subscription in activate.
     */
    val headerState = HeaderState(
        leftIcon = mutableStateOf(R.drawable.ic_information_info_boxed),
        leftClick = mutableStateOf({ openClicks.onNext(Unit) }),
    )

    override fun activate() {
        super.activate()

        // With withLatestFrom, a click that arrives before the combined ride/state stream has
        // emitted is dropped. Later clicks use the most recent pair, not one that arrives after
        // the click.
        openClicks
            .throttleOnClick()
            .withLatestFrom(
                ObservableCombiner.latestPairs(
                    userManagementRepository.rideEntityStream(),
                    rideSource.rideState
                )
            )
            .map(RideInfoPairMapper)
            .doOnNext(RideInfoConsumer)
            .subscribe(
                object : ValueConsumer<Pair<Ride, RideState>> {
                    // Runs after RideInfoConsumer from doOnNext, so openRideInfo is called before
                    // the drawer navigates for the same click.
                    override fun accept(it: Pair<Ride, RideState>) {
                        val (ride, state) = it
                        AppLogger.log("onOpenRideInfo")
                        // A new Navigator over composeState is built on each click.
                        drawerNavigator().navigate(
                            DrawerScreens.RideInfo(
                                ride = ride,
                                status = RideStatusMapper.instance().map(state),
                                // The ride drawer's states are active rides only (RideState has no scheduled or idle kind).
                                isOrder = true,
                                6
                            )
                        )
                    }
                }
            ).also { addDisposable(it) }

        // Mapping comes before distinctUntilChanged, so settings updates that yield the same title
        // leave the header untouched. Repeated empty titles are suppressed the same way.
        userManagementRepository.userSettingsStream()
            .map(UserSettingsTitleMapper)
            .distinctUntilChanged()
            .subscribe(
                object : ValueConsumer<String> {
                    override fun accept(it: String) {
                        AppLogger.log("title - $it")
                        headerState.title.value = NativeText.Simple(it)
                    }
                }
            ).also { addDisposable(it) }
    }

    /** Opens this drawer's screens through the screen's Compose host. */
    private fun drawerNavigator(): DrawerScreens.Navigator = DrawerScreens.Navigator(composeState)

    /**
     * Drops the Unit from the click side of withLatestFrom and keeps only the ride/state pair.
     */
    private object RideInfoPairMapper : ValueMapper<Pair<Unit, Pair<Ride, RideState>>, Pair<Ride, RideState>> {
        override  fun apply(it: Pair<Unit, Pair<Ride, RideState>>): Pair<Ride, RideState> {
            val (_, pair) = it
            return pair
        }
    }

    private object UserSettingsTitleMapper : ValueMapper<UserSettings, String> {
        override  fun apply(userSettings: UserSettings): String {
            // A null at any step of the settings chain gives an empty title instead of failing.
            return userSettings.driverInfoSettings?.rideDetailsSection?.rideDetailsTitle ?: ""
        }
    }

    /**
     * A stateless singleton reused for every click.
     */
    private object RideInfoConsumer : ValueConsumer<Pair<Ride, RideState>> {
        override  fun accept(pair: Pair<Ride, RideState>) {
            val (ride, state) = pair
            RideNavigator.openRideInfo(state, ride)
        }
    }
}

/*
 * Turns the app's flow states and the current ride into what the ride drawer shows. onCreate
 * subscribes to gettFlow.observeStates(); while the flow is in a RideState, each qualifying ride
 * emission is paired with the latest user settings and passed through computeDrawerViews, whose
 * add helpers build an ordered list of DrawerViewParams. Any other state yields Hide. Every result
 * is written to drawerState, a Compose MutableState exposed through state. onDrawerHidden reports
 * a finished hide to the same rideDrawer navigator that is given to the base class.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseGettDrawerModel
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.utils.NotificationUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideState
import unnamed.UserSessionManager

/**
 * The base class receives gettFlow.orderParams.rideDrawer as its navigator, the same object kept
 * in rideStateHandler.
 */
class RideDrawerModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
) : BaseGettDrawerModel(
    baseDrawerNavigator = gettFlow.orderParams.rideDrawer,
    userManagementRepository = userManagementRepository,
    gettFlow = gettFlow,
    source = "RideDrawerModel",
) {
    /**
     * Starts hidden with no exit animation, so the UI has a value before the first flow state
     * arrives.
     */
    private val drawerState = mutableStateOf<RideDrawerModelState>(RideDrawerModelState.Hide(false))
    /**
     * Same instance as baseDrawerNavigator; onDrawerHidden reports state swaps to it.
     */
    private val rideStateHandler = gettFlow.orderParams.rideDrawer

    /**
     * Returns the backing state itself, typed as MutableState, and every emission from onCreate's
     * subscription overwrites its value.
     */
    val state: MutableState<RideDrawerModelState>
        get() = drawerState

    /**
     * Show pairs the ride state with its views in the order computeDrawerViews added them; Hide's
     * flag tells whether an exit animation is wanted.
     */
    sealed class RideDrawerModelState {
        data class Show(val state: RideState, val drawerViewParamsList: List<DrawerViewParams>) :
            RideDrawerModelState()

        data class Hide(val exitAnimation: Boolean) : RideDrawerModelState()
    }

    /**
     * One entry of the Show list: which view, whether it is shown on peek, and whether it is the
     * last peek view.
     */
    data class DrawerViewParams(
        val drawerView: DrawerViews,
        val isViewVisibleOnPeek: Boolean = false,
        val isViewOnLastPeekMode: Boolean = false
    )

    /**
     * One view a classic GettDrawer shows in single mode (GettDrawer.setActiveViewsSingleMode), by
     * the drawer's view key: shown on peek, or as the last view of the peek, or only when opened.
     */
    data class DrawerViewConfig(
        val drawerView: DrawerEnums.DrawerViews,
        val isVisibleOnPeek: Boolean = false,
        val isLastPeekMode: Boolean = false
    )

    /**
     * View keys of this model, separate from DrawerEnums.DrawerViews used by DrawerViewConfig.
     */
    enum class DrawerViews {
        VIEW_LOOKING_FOR_TAXI,
        VIEW_ROUTE_INFO,
        VIEW_RIDE_STATUS_INFO,
        VIEW_DRIVER_INFO,
        VIEW_PAYMENT_INFO,
        VIEW_RIDE_INFORMATION,
        VIEW_RATING,
        VIEW_INSTRUCTIONS,
        VIEW_SHARE_RIDE,
        VIEW_FLEET_INFO,
        VIEW_MANDATORY_PICKUP_INFO,
        VIEW_LEGAL_CLARITY,
        VIEW_CHAT_WITH_US,
        VIEW_MARKETING_BANNER,
    }

    /**
     * With complete details the route view always stays. With missing details it is hidden if the
     * car class explicitly turns destination update off (a null car class does not count), if a
     * business ride meets disabled business users, or if the state's screen setting is off.
     * Example: LookingForTaxi, details null, isRadarScreenEnabled false gives true.
     */
    private fun isRouteInfoHidden(
        rideState: RideState,
        ride: Ride,
        updateDestinationSetting: UpdateDestinationSetting
    ): Boolean {
        return if (isRideMissingDetails(ride)) {
            (ride.rideCarClass?.isUpdateDestinationEnable == false) || (ride.isBusiness && !updateDestinationSetting.isBusinessUserEnabled) || isSettingDisabledForState(
                rideState, updateDestinationSetting
            )
        } else {
            false
        }
    }

    /**
     * A when expression with no else branch, so it must cover every RideState; a new state needs a
     * branch here. DriverOnTheWay and DriverArriving share one flag, DriverArrived and InTaxi
     * another.
     */
    private fun isSettingDisabledForState(
        rideState: RideState,
        updateDestinationSetting: UpdateDestinationSetting
    ): Boolean {
        return when (rideState) {
            is RideState.LookingForTaxi -> !updateDestinationSetting.isRadarScreenEnabled
            is RideState.DriverOnTheWay,
            is RideState.DriverArriving -> !updateDestinationSetting.isDriverIsOnTheWayScreenEnabled

            is RideState.DriverArrived,
            is RideState.InTaxi -> !updateDestinationSetting.isOnBoardScreenEnabled
        }
    }

    /**
     * Builds the view list for one ride state; the call order sets the list order. Example:
     * DriverOnTheWay, non-blank fleet instructions, driver whose isNameSameAsPartner is true,
     * route not hidden gives INSTRUCTIONS, RIDE_STATUS_INFO, FLEET_INFO, ROUTE_INFO, PAYMENT_INFO,
     * SHARE_RIDE, CHAT_WITH_US, RIDE_INFORMATION.
     */
    private fun computeDrawerViews(
        rideState: RideState, ride: Ride, userSettings: UserSettings
    ): List<DrawerViewParams> {
        val list: ArrayList<DrawerViewParams> = arrayListOf()
        when (rideState) {
            is RideState.LookingForTaxi -> {
                addMarketingBanner(list, userSettings, ride)
                addRideStatusInfo(list)
                addLookingForTaxi(list)
                addRouteInfo(list, false, rideState, ride, userSettings.updateDestinationSetting, true)
                addShareRide(list)
                addChatWithUsView(list)
            }

            is RideState.DriverArriving,
            is RideState.DriverArrived,
            is RideState.DriverOnTheWay -> {
                // Instructions and mandatory pickup info never both appear: mandatory pickup is
                // tried only when no instructions were added.
                if (!addInstructions(list, ride))
                {
                    addMandatoryPickupInfo(list, ride)
                }
                addRideStatusInfo(list)
                addDriverOrFleetInfo(list, true, ride, false)
                addRouteInfo(list, false, rideState, ride, userSettings.updateDestinationSetting, true)
                addPaymentInfo(list)
                addShareRide(list)
                addChatWithUsView(list)
                addRideInformation(list)

            }

            is RideState.InTaxi -> {
                addRideStatusInfo(list)
                addLegalClarity(list)
                // Whether rating was added decides the peek flags of the driver and route views
                // below.
                val isDriverRateEnabled = addRating(list, ride)
                val driver = ride.driver
                // Without a driver who has both name and license there is no driver view, and
                // route info is shown on peek only when no rating was added.
                if (driver == null || !driver.hasNameAndLicense()) {
                     addRouteInfo(list, isDriverRateEnabled.not(), rideState, ride, userSettings.updateDestinationSetting, true)
                } else
                {
                    // The driver view appears only without rating and is then the last peek view,
                    // so the route view after it is neither on peek nor last.
                    if (!isDriverRateEnabled)
                    {
                        addDriverOrFleetInfo(list, true, ride, true)
                    }
                    addRouteInfo(list, false, rideState, ride, userSettings.updateDestinationSetting, false)
                }
                addPaymentInfo(list)
                addShareRide(list)
                addChatWithUsView(list)
                addRideInformation(list)
            }
        }

        return list
    }

    private fun addRideStatusInfo(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_RIDE_STATUS_INFO, true, false))
    }

    private fun addLookingForTaxi(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_LOOKING_FOR_TAXI, true, false))
    }

    /**
     * Fleet view only when the driver's name matches the partner's; a null driver or any other
     * result gives the driver view.
     */
    private fun addDriverOrFleetInfo(list: ArrayList<DrawerViewParams>, isViewVisibleOnPeek: Boolean, ride: Ride, isViewOnLastPeekMode: Boolean) {
        if (ride.driver?.isNameSameAsPartner == true) {
            list.add(DrawerViewParams(DrawerViews.VIEW_FLEET_INFO, isViewVisibleOnPeek, isViewOnLastPeekMode))
        } else {
            list.add(DrawerViewParams(DrawerViews.VIEW_DRIVER_INFO, isViewVisibleOnPeek, isViewOnLastPeekMode))
        }
    }

    /**
     * Returns true only when the rating view was added, which is for every car class that
     * isCarpoolOrFixed rejects.
     */
    private fun addRating(list:ArrayList<DrawerViewParams>, ride: Ride):Boolean{
        return if (!CarClassSubCategory.isCarpoolOrFixed(ride.rideCarClass?.subCategory)) {
            list.add(DrawerViewParams(DrawerViews.VIEW_RATING, true, false))
            true
        } else {
            false
        }
    }

    private fun addPaymentInfo(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_PAYMENT_INFO, false, false))
    }

    private fun addRideInformation(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_RIDE_INFORMATION, false, false))
    }

    private fun addShareRide(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_SHARE_RIDE, false, false))
    }

    private fun addChatWithUsView(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_CHAT_WITH_US, false, false))
    }

    /**
     * A null pickup location or a false flag adds nothing and returns false.
     */
    private fun addMandatoryPickupInfo(list: ArrayList<DrawerViewParams>, ride: Ride): Boolean {
        if (ride.pickupLocation?.isMandatoryPickupOrder == true) {
            list.add(DrawerViewParams(DrawerViews.VIEW_MANDATORY_PICKUP_INFO, true, false))
            return true
        }
        return false
    }

    /**
     * Null, empty or whitespace-only instructions add nothing; true means the view was added.
     */
    private fun addInstructions(list: ArrayList<DrawerViewParams>, ride: Ride): Boolean {
        if (!ride.fleetPickupInstructions.isNullOrBlank()) {
            list.add(DrawerViewParams(DrawerViews.VIEW_INSTRUCTIONS, true, false))
            return true
        }
        return false
    }

    private fun addLegalClarity(list: ArrayList<DrawerViewParams>) {
        list.add(DrawerViewParams(DrawerViews.VIEW_LEGAL_CLARITY, true, false))
    }

    /**
     * Null settings add no route view in any state, and the view is also skipped when
     * isRouteInfoHidden is true.
     */
    private fun addRouteInfo(
        list: ArrayList<DrawerViewParams>,
        isViewVisibleOnPeek: Boolean,
        rideState: RideState,
        ride: Ride,
        updateDestinationSetting: UpdateDestinationSetting?,
        isViewOnLastPeekMode: Boolean,
    ) {
        if (updateDestinationSetting != null) {
            if (!isRouteInfoHidden(rideState, ride, updateDestinationSetting)) {
                list.add(
                    DrawerViewParams(
                        DrawerViews.VIEW_ROUTE_INFO, isViewVisibleOnPeek, isViewOnLastPeekMode
                    )
                )
            }
        }
    }

    /**
     * Null details count as missing, as do details flagged incomplete.
     */
    private fun isRideMissingDetails(ride: Ride): Boolean {
        return ride.details == null || ride.details!!.isIncomplete
    }

    private fun addMarketingBanner(
        list: ArrayList<DrawerViewParams>,
        userSettings: UserSettings,
        ride: Ride
    ) {
        // Shown only with both notification permissions, marketing enabled, fewer than 5 dismissed
        // banners and no earlier dismissal for this ride
        if (NotificationUtils.getPermissionState() == NotificationUtils.RideNotificationsPermissionState.BOTH &&
            !userSettings.isMarketingDisabled &&
            AppProfile.getInstance().dismissedMarketingBanners.size < 5 &&
            !AppProfile.getInstance().dismissedMarketingBanners.contains(ride.id.toString())
        ) {
            // Tracked each time a list is built with the banner, so a rebuild for the same ride
            // tracks it again.
            AnalyticsEventTracker.getInstance().trackRadarBannerShown()
            list.add(DrawerViewParams(DrawerViews.VIEW_MARKETING_BANNER, true, false))
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        // The notch is hidden before any state arrives.
        drawerStateHolder.notchParams.value = VisibilityState.stateForHidden(true)

        val rideDrawerModelStates: Observable<RideDrawerModelState> =
            gettFlow.observeStates()
                .distinctUntilChanged { oldState, newState ->
                    if (oldState is GettStates.RideState && newState is GettStates.RideState) {
                        // Two ride states are equal when inRideState is equal, so staying in the
                        // same inner state keeps the current ride stream running.
                        oldState.inRideState == newState.inRideState
                    } else {
                        // Any two non-ride states count as equal, so moving between them emits
                        // no new Hide. Only entering or leaving a RideState, or a change of
                        // inRideState, starts a new inner stream.
                        oldState !is GettStates.RideState && newState !is GettStates.RideState
                    }
                }
                .switchMap { gettStates ->
                    if (gettStates is GettStates.RideState) {
                        // Ride emissions pass only when fleetPickupInstructions differ from the
                        // previous one, the first always passing; other ride changes do not
                        // rebuild the list. withLatestFrom drops ride emissions until user
                        // settings have emitted once.
                        userManagementRepository.rideEntityStream()
                            .distinctUntilChanged { old, new -> old.fleetPickupInstructions == new.fleetPickupInstructions }
                            .withLatestFrom(userManagementRepository.userSettingsStream())
                            .map<RideDrawerModelState> { (ride, userSettings) ->
                                RideDrawerModelState.Show(
                                    gettStates.inRideState, computeDrawerViews(gettStates.inRideState, ride, userSettings)
                                )
                            }
                    } else {
                        // The exit animation is requested only when the previous state was a RideState.
                        Observable.just<RideDrawerModelState>(
                            RideDrawerModelState.Hide(gettStates.actualPrevState is GettStates.RideState)
                        )
                    }
                }
                .shareInScope()
                // Counts consecutive Show states; any other state resets the count
                .scan<Pair<Int, RideDrawerModelState?>>(Pair(0, null)) { acc, state ->
                    Pair(if (state is RideDrawerModelState.Show) acc.first + 1 else 0, state)
                }
                .skip(1)
                .map { (count, state) -> Pair(count == 1, state as RideDrawerModelState) }
                // The first Show and every Hide pass at once, later Show states are delayed
                .switchMap { (isFirstShow, state) ->
                    if (!isFirstShow && state !is RideDrawerModelState.Hide) {
                        // scan starts from the seed pair, which skip(1) drops. Example: Show,
                        // Show, Hide gives counts 1, 2, 0, so the first Show passes at once, the
                        // second waits 500 ms, and the switchMap drops the waiting Show if the
                        // Hide arrives sooner.
                        Observable.just(state).delay(500L, TimeUnit.MILLISECONDS)
                    } else {
                        // The first Show of a run and every Hide are emitted without delay.
                        Observable.just(state)
                    }
                }
                .shareInScope()

        val disposable: Disposable = rideDrawerModelStates.subscribe {
            Logger.log("rideDrawerModelState $it")
            // Each emission replaces the whole drawer state, including the view list.
            drawerState.value = it
        }
        addLoadingDisposable(disposable)
    }

    /**
     * Forwards the ride state of the drawer that was hidden to onStateSwapped of the navigator
     * shared with the base class.
     */
    fun onDrawerHidden(state: RideState) {
        Logger.log("onDrawerHiddenForStateSwap - $state")
        rideStateHandler.onStateSwapped(state)
    }

}

/*
 * Drives the bottom drawer for the home/search phase of the order flow. It turns the flow's states
 * into sheet visibility and passes search states to the drawer navigator. It also applies a
 * default transport category, blocks touches based on the ride eligibility stream, and works out
 * whether the drawer can be dragged and how its notch is shown. All wiring happens in onCreate,
 * and every subscription goes through addDisposable so the base model controls its lifetime.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseGettDrawerModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.composeables.TouchBlocker
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.CombineHelper
import unnamed.GettFlow
import unnamed.HomeSearchDrawerNavigator
import unnamed.LocationAddressesState
import unnamed.Logger
import unnamed.OrderConfirmationViewModel
import unnamed.RideFlow
import unnamed.TransportState
import unnamed.UserSessionManager

/**
 * The base class gets its drawer navigator from gettFlow.orderParams, the same object that
 * homeSearchDrawerNavigator below is read from.
 */
class HomeSearchDrawerModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
) : BaseGettDrawerModel(
    baseDrawerNavigator = gettFlow.orderParams.navigator(),
    userManagementRepository = userManagementRepository,
    gettFlow = gettFlow,
    source = "HomeSearchDrawerModel",
) {

    private val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor
    private val orderTriggerSender: OrderTriggerSender = gettFlow.orderStateInteractor
    private val orderConfirmationViewModel: OrderConfirmationViewModel = gettFlow.actionProcessor
    private val rideFlow: RideFlow = gettFlow.orderParams
    private val homeSearchDrawerNavigator: HomeSearchDrawerNavigator = rideFlow.navigator()
    /**
     * Receives taps from two places, the TouchBlocker callback and search focus requests while the
     * eligibility value is true. One throttled subscriber turns these into the outstanding balance
     * screen.
     */
    private val drawerClickSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")

        // Each state becomes a (visibility, state) pair. Only HomeSearchState gets ShowState and a
        // non-null second value, peeking when it is the home screen. Every other state maps to
        // HideState with null. Because of distinctUntilChanged, an equal pair is not re-emitted,
        // and sharing lets the two subscribers below use one upstream.
        val seedSharedStates =
            gettFlow.observeStates()
                .map {
                    if (it is GettStates.HomeSearchState) {
                        SheetVisibility.ShowState(isPeek = it.isHomeScreen()) to it
                    } else {
                        SheetVisibility.HideState() to null
                    }
                }
                .distinctUntilChanged()
                .shareInScope()

        // The cast cannot fail because only HomeSearchState is ever paired with a non-null value.
        seedSharedStates.filter { pair -> pair.second != null }.map { it.second as GettStates.HomeSearchState }.subscribe {
            Logger.log("onSearchState - $it ")
            homeSearchDrawerNavigator.onSearchState(it)
        }.also { addDisposable(it) }


        // Applies the response's default category when the sub-state is the home screen and the UI
        // mode is HOME_SCREEN. The response comes from the latest Loaded value, so nothing is
        // emitted until the response flow has loaded once. Nothing is sent while the deep link
        // flag is true, and nothing is sent if defaultCategory is null.
        CombineHelper.combine(homeSearchDrawerNavigator.getHomeSearchSubState()
            .filter { homeSearchSubState ->
                homeSearchSubState.isHomeScreen()
            }, orderConfirmationViewModel.getHomeScreenUiModeFlow().filter { it == OrderEnums.HomeScreenUiMode.HOME_SCREEN })
            .withLatestFrom(
            gettFlow.orderStateInteractor.getResponseFlow().filter { it is TransportState.Loaded }.map { (it as TransportState.Loaded).transportCategoriesResponse })
            .map { it.second }
            .shareInScope().withLatestFrom(userManagementRepository.deepLinkFlagStream())
            .filter { !it.second }
            .map { it.first }
            .subscribe { it ->
                it.defaultCategory?.also { categorySelection ->
                    gettFlow.rideStateInteractor.onSelectedCategoryTrigger(OrderDataInteractor.OrderTrigger.CategoryUpdated(categorySelection))
                }
            }.also { addDisposable(it) }

        // Only the visibility half of each pair drives the drawer animation.
        seedSharedStates.map { it.first }.subscribe { drawerVisibility ->
            Logger.log("drawerVisibility - $drawerVisibility ")
            drawerStateHolder.drawerAnimationState.value = (drawerVisibility)
        }.also { addDisposable(it) }

        // A tap on the blocked drawer opens the outstanding balance screen
        drawerClickSubject.throttleOnClick(
            windowDuration = 1000L
        ).withLatestFrom(orderFlowFacade.getResultFlow()).map { (_, result) -> result.isDefaultClassAvailable }.subscribe { isBusiness ->
            composeState.openActivity(ScreenDestination.OutstandingBalanceScreen(isBusiness))
        }.also { addDisposable(it) }

        // Every eligibility emission replaces the blocker. Tapping a blocked drawer feeds
        // drawerClickSubject.
        userManagementRepository.rideEligibilityStream().map { isBlockedByOutstandingBalance ->
            TouchBlocker.create(isBlockedByOutstandingBalance) { drawerClickSubject.onNext(Unit) }
        }.subscribe {
            drawerStateHolder.blockAllInteractions.value = (it)
        }.also { addDisposable(it) }


        // A search focus request is forwarded only when the latest eligibility value is true, and
        // throttling drops rapid repeats.
        homeSearchDrawerNavigator.getSearchFocusRequests().throttleOnClick().withLatestFrom(userManagementRepository.rideEligibilityStream())
            .map { it.second }.filter { it }
            .subscribe {
                drawerClickSubject.onNext(Unit)
            }.also { addDisposable(it) }

        // combineLatest waits for all five sources. startWithItem(false) keeps plan-ride mode from
        // holding back the first draggable value.
        Observable.combineLatest(gettFlow.observeStates(), orderConfirmationViewModel.getHomeScreenUiModeFlow(), orderTriggerSender.getLocationAddressesFlow(), userManagementRepository.rideEligibilityStream(),
            homeSearchDrawerNavigator.getDistinctPlanRideMode().startWithItem(false)


        ) { t1, t2, t3, t4, t5 ->
            HiFive(t1, t2, t3, t4, t5)
        }.map { (states, mode, locationAddressesResponseData, isBlockedByOutstandingBalance, isPlanRideMode) ->
            isDraggable(states, isConfirmationFlow = states.hasConfirmationInHistory(), homeScreenUiMode = mode, locationAddressesResponseData = locationAddressesResponseData, isBlockedByOutstandingBalance = isBlockedByOutstandingBalance, isPlanRideMode = isPlanRideMode)
        }.subscribe { isDraggable ->
            setDraggable(isDraggable)
        }.also { addDisposable(it) }


        // The notch depends on the slide offset, with 0.9 as the cutoff. At offset 0.5 it is Hide
        // in an error UI mode and Show otherwise. At 0.95 it is Invisible in every mode.
        CombineHelper.combine(homeSearchDrawerNavigator.drawerOffsetSubject, orderConfirmationViewModel.getHomeScreenUiModeFlow()).map { (slideOffsets, homeScreenUiMode) ->
            when {
                (homeScreenUiMode.isHomeScreenOnError() && slideOffsets < 0.9f) -> VisibilityState.Hide
                (homeScreenUiMode.isHomeScreenOnError() && slideOffsets >= 0.9f) -> VisibilityState.Invisible
                (slideOffsets < 0.9f) -> VisibilityState.Show
                else -> VisibilityState.Invisible
            }
        }.subscribe {
            Logger.log("onUpdateNotchParams - $it")
            drawerStateHolder.notchParams.value = (it)
        }.also { addDisposable(it) }
    }


    /**
     * The blocking conditions are checked first, and any one of them returns false. After that,
     * the search screen is always draggable. The home screen is draggable only in HOME_SCREEN mode
     * and only when addresses are not shimmering. For example, HOME_SCREEN sub-state with
     * HOME_SCREEN mode and ShimmerState(isShimmer = true) returns false. Any other sub-state also
     * returns false.
     */
    private fun isDraggable(gettStates: GettStates, isConfirmationFlow: Boolean, homeScreenUiMode: OrderEnums.HomeScreenUiMode, locationAddressesResponseData: LocationAddressesState, isBlockedByOutstandingBalance: Boolean, isPlanRideMode: Boolean): Boolean {
        if (isPlanRideMode) return false
        if (isConfirmationFlow) return false
        if (isBlockedByOutstandingBalance) return false
        if (homeScreenUiMode.isLocationsOnHomeScreenDisabled()) return false
        if (gettStates.homeSearchSubStates == GettStates.HomeSearchSubStates.SEARCH_SCREEN) return true
        return gettStates.homeSearchSubStates == GettStates.HomeSearchSubStates.HOME_SCREEN && homeScreenUiMode == OrderEnums.HomeScreenUiMode.HOME_SCREEN && !(locationAddressesResponseData is LocationAddressesState.ShimmerState && locationAddressesResponseData.isShimmer)
    }


}

/*
 * Works out what the menu/arrow button shows as the ride flow moves on. It combines the flow's
 * current state with whether the home screen is in shimmer mode, and for each pair it switches to
 * a stream of button states: hidden, a back arrow, disabled, or a menu with a badge. The badge is
 * the sum of three counters shared through one replayed stream. Each emitted state is written to
 * the inherited state.buttonState, and taps are sent back to the order state store as UI triggers.
 */
package com.veldevia.android.redesign.ui.gett.views

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.composeables.MenuArrowButtonStates
import com.veldevia.android.redesign.ui.customviews.MenuArrowButtonViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import unnamed.AnalyticsTracker
import unnamed.BadgeCountProvider
import unnamed.BetaUtils
import unnamed.GettFlow
import unnamed.Logger
import unnamed.MapEvents
import unnamed.RideState
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
class GettMenuArrowButtonViewModel(
    private val gettFlow: GettFlow,
    private val intercomRepository: IntercomRepository,
    private val userManagementRepository: UserManagementRepository,
    private val mapNotifier: MapEvents
) : MenuArrowButtonViewModel() {

    /**
     * Source of the home-screen UI mode that decides the shimmer flag below.
     */
    private val arrowStates = gettFlow.actionProcessor
    /**
     * Receives the back-press and menu-press triggers fired by button clicks.
     */
    private val navigator: RideFlowState = gettFlow.orderStateStore
    /**
     * Posted when the disabled button is tapped in shimmer mode. postValue may be called from any
     * thread, and observers see only the latest value.
     */
    val refreshTrigger = MutableLiveData<Unit>()

    override fun onCreate() {
        super.onCreate()

        // defaultIfEmpty(0) on each counter means a source that completes without a value still
        // emits 0, which combineLatest needs from every source before it sums anything.
        val userProfileReviewAvailable =
            userManagementRepository.userSettings()
                .map {
                    it.userProfile().pendingReviews().size
                }
                .defaultIfEmpty(0)

        val hasIntercomWithNewMessages =
            intercomRepository.unreadCount()
                .map {
                    // The enabled check runs again on each unread-count emission, so a count of 5
                    // becomes 0 while Intercom is disabled.
                    if (!intercomRepository.isEnabled()) 0 else it
                }
                .defaultIfEmpty(0)

        val tripListCount =
            BadgeCountProvider
                .count()
                .defaultIfEmpty(0)

        // Badge shown on the menu button is the sum of all counters
        val totalCounter =
            Observables
                .combineLatest(
                    userProfileReviewAvailable,
                    hasIntercomWithNewMessages,
                    tripListCount
                )
                .map {
                    // For example, 2 pending reviews plus 3 unread messages plus 1 trip gives a
                    // badge of 6. replay(1) with refCount lets both menu branches share one
                    // upstream subscription, and a branch that is switched in gets the last sum at
                    // once.
                    it.first + it.second + it.third
                }
                .replay(1)
                .refCount()

        val menuArrow =
            Observables
                .combineLatest(
                    gettFlow.states(),
                    arrowStates
                        .getHomeScreenUiModeFlow()
                        .map {
                            // Only the shimmer flag matters, and distinctUntilChanged stops other
                            // UI-mode changes from restarting the switchMap.
                            it.isShimmer()
                        }
                        .distinctUntilChanged()
                )
                .switchMap {
                    // switchMap drops the previous inner stream when the state or shimmer flag
                    // changes, so leaving confirmation stops listening to map moves.
                    val state = it.first
                    val isShimmerMode = it.second
                    return@switchMap when (state) {
                        is GettStates.ConfirmationState -> mapNotifier
                            .getMoveInProgress()
                            .map { isGettFullScreenMode ->
                                if (isGettFullScreenMode) {
                                    // While the map is moving the button is hidden; once it stops,
                                    // the back arrow returns.
                                    MenuArrowButtonStates.Hidden()
                                } else {
                                    MenuArrowButtonStates.Arrow({
                                        navigator.onUiTrigger(
                                            RideFlowState.UiTrigger.BackPressTrigger
                                        )
                                    })
                                }
                            }

                        is GettStates.SearchOnMapState -> {
                            // Only the RIDE_REQUEST sub-state hides the button; every other
                            // search-on-map sub-state shows the back arrow.
                            Observable.just(
                                if (state.searchOnMapSubStates == GettStates.SearchOnMapSubStates.RIDE_REQUEST) {
                                    MenuArrowButtonStates.Hidden()
                                } else {
                                    MenuArrowButtonStates.Arrow({
                                        navigator.onUiTrigger(
                                            RideFlowState.UiTrigger.BackPressTrigger
                                        )
                                    })
                                }
                            )
                        }

                        is GettStates.RideState ->
                            if (state.inRideState == RideState.LookingForTaxi) {
                                // The button stays hidden while a taxi is being looked for; every
                                // other ride state shows the badged menu.
                                Observable.just(MenuArrowButtonStates.Hidden())
                            } else {
                                // In this branch a tap records a menu click and a menu-opened
                                // event before it sends the menu trigger.
                                totalCounter.map {
                                    return@map MenuArrowButtonStates.Menu(
                                        badgeCount = it,
                                        click = {
                                            AnalyticsTracker.getInstance().trackMenuClick()
                                            AnalyticsTracker.getInstance().trackMenuOpened()
                                            navigator.onUiTrigger(
                                                RideFlowState.UiTrigger.MenuPressTrigger
                                            )
                                        }
                                    )
                                }
                            }

                        is GettStates.HomeSearchState -> {
                            // In shimmer mode, beta builds hide the button and other builds show
                            // it disabled, with a tap that asks for a refresh.
                            if (isShimmerMode) {
                                Observable.just(
                                    if (BetaUtils.isBetaBuild())
                                        MenuArrowButtonStates.Hidden()
                                    else
                                        MenuArrowButtonStates.Disabled(
                                            {
                                                refreshTrigger.postValue(Unit)
                                            }
                                        )
                                )
                            } else {
                                totalCounter.map {
                                    return@map MenuArrowButtonStates.Menu(
                                        badgeCount = it,
                                        click = {
                                            navigator.onUiTrigger(RideFlowState.UiTrigger.MenuPressTrigger)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
                .subscribe {
                    // Logs every emitted button state before it is assigned.
                    Logger.debug("onMenuButtonUiMode menuArrowButtonStates - $it")
                    state
                        .buttonState
                        .value = it
                }

        // The base class holds this subscription through addDisposable, so the subscription stops
        // when the base class clears its disposables.
        addDisposable(
            menuArrow
        )
    }
}

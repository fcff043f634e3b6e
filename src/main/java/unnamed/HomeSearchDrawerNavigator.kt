/*
 * Holds the home search drawer's UI state in RxJava subjects. Callers push values through the on…,
 * request… and set… methods, each of which logs the value and forwards it to one subject, and
 * observers read those subjects through the get… and is… methods. Behavior subjects replay their
 * latest value to new subscribers, starting from a default where one is given. The publish
 * subjects for focus requests and drawer focus errors reach only observers already subscribed. The
 * search state stream also feeds two mapped views: the home screen flag and the sub-state.
 */
package unnamed

import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class HomeSearchDrawerNavigator : DrawerController("HomeSearchDrawerNavigator") {
    /**
     * There is no default value, so getSearchState, isHomeScreen and getHomeSearchSubState emit
     * nothing until onSearchState is first called.
     */
    private val stateSubject = BehaviorSubject.create<GettStates.HomeSearchState>()
    /**
     * Starts at Destination, so a new subscriber sees Destination before any call to
     * onSearchFocusChanged.
     */
    private val searchFocusSubject =
        BehaviorSubject.createDefault<SearchScreenFocus>(SearchScreenFocus.Destination)
    private val tabFocusSubject = BehaviorSubject.createDefault<Int>(0)
    private val homeBlockedSubject = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * As a publish subject, an error focus pushed while nobody is subscribed is dropped and never
     * replayed.
     */
    private val drawerFocusErrorSubject = PublishSubject.create<SearchScreenFocus>()
    private val planRideModeSubject = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * Focus requests are one-shot events: a request made before an observer subscribes never
     * reaches that observer.
     */
    private val requestFocusSubject = PublishSubject.create<SearchScreenFocus>()

    /**
     * No distinct filter is applied, so every onHomeScreenBlocked call re-emits, even with an
     * unchanged value.
     */
    fun getHomeScreenBlocked(): Observable<Boolean> = homeBlockedSubject
    fun getSearchState(): Observable<GettStates.HomeSearchState> = stateSubject
    /**
     * Drops a focus equal to the previous one for each subscriber, so calling
     * onSearchFocusChanged(Destination) right after subscribing emits nothing new.
     */
    fun getDistinctSearchFocus(): Observable<SearchScreenFocus> = searchFocusSubject.distinctUntilChanged()
    fun getDistinctPlanRideMode(): Observable<Boolean> = planRideModeSubject.distinctUntilChanged()
    fun getSearchFocusRequests(): Observable<SearchScreenFocus> = requestFocusSubject
    /**
     * Emits once for every pushed state, including repeats; two HOME_SCREEN states in a row give
     * true twice.
     */
    fun isHomeScreen(): Observable<Boolean> = stateSubject.map(HomeScreenMapper)
    fun getDrawerFocusErrorStream(): Observable<SearchScreenFocus> = drawerFocusErrorSubject

    fun onDrawerOpenedFromError(focus: SearchScreenFocus) {
        Logger.trace("onDrawerOpenedFromError $focus")
        drawerFocusErrorSubject.onNext(focus)
    }

    fun onSearchFocusChanged(newFocus: SearchScreenFocus) {
        Logger.logWithTag(tag, "onSearchFocusChanged $newFocus")
        searchFocusSubject.onNext(newFocus)
    }

    fun onSearchState(state: GettStates.HomeSearchState) {
        Logger.logWithTag(tag, "onSearchState $state")
        stateSubject.onNext(state)
    }

    fun onHomeScreenBlocked(block: Boolean) {
        Logger.logWithTag(tag, "onHomeScreenBlocked $block")
        homeBlockedSubject.onNext(block)
    }

    fun onPlanRideModeChanged(isEnabled: Boolean) {
        Logger.logWithTag(tag, "onPlanRideModeChanged $isEnabled")
        planRideModeSubject.onNext(isEnabled)
    }

    fun requestSearchFocus(focus: SearchScreenFocus) {
        Logger.logWithTag(tag, "requestSearchFocus $focus")
        requestFocusSubject.onNext(focus)
    }

    fun setSearchTabFocus(tabFocus: Int) {
        Logger.trace("setSearchTabFocus $tabFocus")
        tabFocusSubject.onNext(tabFocus)
    }

    /**
     * Repeated sub-states are not filtered out.
     */
    fun getHomeSearchSubState(): Observable<GettStates.HomeSearchSubStates> = stateSubject.map(SubStateMapper)

    /** The home map is shown while the search state is on its HOME_SCREEN substate. */
    fun isOnHomeMap(): Observable<Boolean> = isHomeScreen()

    /** True while the drawer rests peeked or expanded; false while it is gone or animating. */
    fun isDrawerSettled(): Observable<Boolean> = drawerUiModeSubject.map { it.isActive() }

    /** An order action from the home map opens the drawer on that action. */
    fun handleAction(action: OrderActions.Actions) {
        openDrawer(action)
    }


    /**
     * Shared stateless mapper: true only when the sub-state equals HOME_SCREEN.
     */
    object HomeScreenMapper : Function<GettStates.HomeSearchState, Boolean> {
        override fun apply(state: GettStates.HomeSearchState) =
            state.homeSearchSubStates == GettStates.HomeSearchSubStates.HOME_SCREEN
    }

    object SubStateMapper : Function<GettStates.HomeSearchState, GettStates.HomeSearchSubStates> {
        override fun apply(state: GettStates.HomeSearchState) = state.homeSearchSubStates
    }

}

package unnamed

import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.subjects.PublishSubject

class HomeSearchDrawerNavigator : DrawerController("HomeSearchDrawerNavigator") {
    private val stateSubject = Mq.N1<GettStates.HomeSearchState>()
    private val searchFocusSubject =
        Mq.O1<SearchScreenFocus>(SearchScreenFocus.Destination)
    private val tabFocusSubject = Mq.O1<Int>(0)
    private val homeBlockedSubject = Mq.O1<Boolean>(false)
    /**
     * This publish subject has no initial value, so subscribers get only errors sent after they
     * subscribe.
     */
    private val drawerFocusErrorSubject = PublishSubject.create<SearchScreenFocus>()
    private val planRideModeSubject = Mq.O1<Boolean>(false)
    /**
     * Focus requests are one-off events, and a late subscriber does not see earlier requests.
     */
    private val requestFocusSubject = PublishSubject.create<SearchScreenFocus>()

    fun getHomeScreenBlocked(): W92<Boolean> = homeBlockedSubject
    fun getSearchState(): W92<GettStates.HomeSearchState> = stateSubject
    fun getDistinctSearchFocus(): W92<SearchScreenFocus> = searchFocusSubject.I()
    fun getDistinctPlanRideMode(): W92<Boolean> = planRideModeSubject.I()
    fun getSearchFocusRequests(): W92<SearchScreenFocus> = requestFocusSubject
    fun isHomeScreen(): W92<Boolean> = stateSubject.u0(HomeScreenMapper)
    fun getDrawerFocusErrorStream(): W92<SearchScreenFocus> = drawerFocusErrorSubject

    /**
     * Emits on every call, including repeated calls with the same focus.
     */
    fun onDrawerOpenedFromError(focus: SearchScreenFocus) {
        Logger.trace("onDrawerOpenedFromError $focus")
        drawerFocusErrorSubject.onNext(focus)
    }

    fun onSearchFocusChanged(newFocus: SearchScreenFocus) {
        Logger.logWithTag(TAG, "onSearchFocusChanged $newFocus")
        searchFocusSubject.d(newFocus)
    }

    fun onSearchState(state: GettStates.HomeSearchState) {
        Logger.logWithTag(TAG, "onSearchState $state")
        stateSubject.d(state)
    }

    fun onHomeScreenBlocked(block: Boolean) {
        Logger.logWithTag(TAG, "onHomeScreenBlocked $block")
        homeBlockedSubject.d(block)
    }

    fun onPlanRideModeChanged(isEnabled: Boolean) {
        Logger.logWithTag(TAG, "onPlanRideModeChanged $isEnabled")
        planRideModeSubject.d(isEnabled)
    }

    fun requestSearchFocus(focus: SearchScreenFocus) {
        Logger.logWithTag(TAG, "requestSearchFocus $focus")
        requestFocusSubject.onNext(focus)
    }

    fun setSearchTabFocus(tabFocus: Int) {
        Logger.trace("setSearchTabFocus $tabFocus")
        tabFocusSubject.d(tabFocus)
    }

    fun getHomeSearchSubState(): W92<GettStates.HomeSearchSubStates> = stateSubject.u0(SubStateMapper)


    /**
     * True only for the HOME_SCREEN substate. Every other substate maps to false.
     */
    object HomeScreenMapper : QV0<GettStates.HomeSearchState, Boolean> {
        override fun apply(state: GettStates.HomeSearchState) =
            state.getHomeSearchSubStates() == GettStates.HomeSearchSubStates.HOME_SCREEN
    }

    object SubStateMapper : QV0<GettStates.HomeSearchState, GettStates.HomeSearchSubStates> {
        override fun apply(state: GettStates.HomeSearchState) = state.getHomeSearchSubStates()
    }

}

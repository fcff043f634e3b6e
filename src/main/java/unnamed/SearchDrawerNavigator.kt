package unnamed

import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The search drawer's navigator in the order-flow screens (OrderFlowActivity generation): open and
 * close requests for the drawer (DrawerSearchViewModel runs them), its search state and focus, and
 * its start delay. The twin of ui/gett's HomeSearchDrawerNavigator for this generation's
 * [OrderStates].
 */
class SearchDrawerNavigator {

    private val openDrawerSubject: PublishSubject<OpenEvent> = PublishSubject.create()
    private val closeDrawerSubject: PublishSubject<Unit> = PublishSubject.create()
    private val drawerExitSubject: PublishSubject<Unit> = PublishSubject.create()
    private val searchStateSubject: BehaviorSubject<OrderStates.SearchState> = BehaviorSubject.create()
    private val searchFocusSubject: BehaviorSubject<SearchFocusTypes> =
        BehaviorSubject.createDefault(SearchFocusTypes.DESTINATION)
    private val startDelaySubject: BehaviorSubject<StartDelayState> =
        BehaviorSubject.createDefault(StartDelayState(false))
    private val autocompleteEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val slideSubject: PublishSubject<Float> = PublishSubject.create()
    private val ctaStateSubject: BehaviorSubject<CtaState> = BehaviorSubject.createDefault(CtaState(false, true))
    private val actionButtonClicksSubject: PublishSubject<Unit> = PublishSubject.create()
    private val destinationDataSubject: BehaviorSubject<GeocodeData> = BehaviorSubject.createDefault(GeocodeData.Empty)
    private val searchTabStateSubject: BehaviorSubject<SearchTabState> = BehaviorSubject.create()
    private val peekSizeSubject: BehaviorSubject<com.veldevia.android.redesign.ui.base.DrawerEvents.PeekSizeParams> =
        BehaviorSubject.create()

    /** Opens the drawer as it is. */
    fun openDrawer() {
        Logger.debug("SearchDrawerNavigator openDrawer")
        openDrawerSubject.onNext(OpenEvent.Plain)
    }

    /** Opens the drawer for an order action (e.g. PICKUP_ADDRESS_EDIT), which it performs once open. */
    fun performAction(action: Actions) {
        Logger.debug("SearchDrawerNavigator performAction $action")
        openDrawerSubject.onNext(OpenEvent.WithAction(action))
    }

    fun observeOpenDrawer(): Observable<OpenEvent> = openDrawerSubject

    fun close() {
        Logger.debug("SearchDrawerNavigator close")
        closeDrawerSubject.onNext(Unit)
    }

    fun observeCloseDrawer(): Observable<Unit> = closeDrawerSubject

    /** Whether the drawer is open: true on an open request, false on a close. */
    fun getOpenState(): Observable<Boolean> =
        Observable.merge(openDrawerSubject.map { true }, closeDrawerSubject.map { false })

    /** The destination being searched: the where-to drawer's top search result (Empty until one is set). */
    fun getDestinationData(): Observable<GeocodeData> = destinationDataSubject

    /** The first row of the where-to drawer's search results (GeocodeData.Empty for no results). */
    fun setTopSearchResult(result: GeocodeData) = destinationDataSubject.onNext(result)

    /** The search tab's button state; nothing in this generation sends one yet, so it emits nothing. */
    fun getSearchTabState(): Observable<SearchTabState> = searchTabStateSubject

    fun onDrawerExit() = drawerExitSubject.onNext(Unit)

    fun observeDrawerExit(): Observable<Unit> = drawerExitSubject

    fun updateSearchState(state: OrderStates.SearchState) {
        Logger.debug("SearchDrawerNavigator updateSearchState ${state.searchSubStates}")
        searchStateSubject.onNext(state)
    }

    fun getSearchState(): Observable<OrderStates.SearchState> = searchStateSubject

    fun getSearchSubState(): Observable<OrderStates.SearchSubStates> = searchStateSubject.map { it.searchSubStates }

    fun observeIsHomeScreen(): Observable<Boolean> = getSearchSubState().map { it.isHomeScreen }

    fun changeSearchFocus(focus: SearchFocusTypes) {
        Logger.debug("SearchDrawerNavigator changeSearchFocus $focus")
        searchFocusSubject.onNext(focus)
    }

    fun getSearchFocus(): Observable<SearchFocusTypes> = searchFocusSubject

    fun updateStartDelay(state: StartDelayState) {
        Logger.debug("SearchDrawerNavigator updateStartDelay $state")
        startDelaySubject.onNext(state)
    }

    fun observeStartDelay(): Observable<StartDelayState> = startDelaySubject

    /** Whether the order flow is filling in the order the drawer shows (a deep link being resolved). */
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun setLoading(loading: Boolean) {
        Logger.debug("SearchDrawerNavigator setLoading $loading")
        loadingSubject.onNext(loading)
    }

    fun setAutocompleteEnabled(enabled: Boolean) = autocompleteEnabledSubject.onNext(enabled)

    fun observeSearchAutocompleteTrigger(): Observable<Boolean> = autocompleteEnabledSubject

    fun onSlide(offset: Float) = slideSubject.onNext(offset)

    fun observeSlide(): Observable<Float> = slideSubject

    // The search drawer's peek height (nothing sets it yet).
    fun setPeekSize(params: com.veldevia.android.redesign.ui.base.DrawerEvents.PeekSizeParams) = peekSizeSubject.onNext(params)

    fun observePeekSize(): Observable<com.veldevia.android.redesign.ui.base.DrawerEvents.PeekSizeParams> = peekSizeSubject

    /** The peek height in the drawers' size form (the whole peeking sheet as full size), as the orderflow map pads by it. */
    fun getDrawerPeekSize(): Observable<com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams> =
        peekSizeSubject.map { com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams(it.peekSize, it.peekSize, it.size) }

    /** The extra height above the drawer's peek: the home promotion row's. */
    fun getExtraPeekSize(): Observable<Int> = promotionHeightSubject

    /** The peek's offset: the categories selector's height above the drawer. */
    fun getPeekOffset(): Observable<Int> = categoriesHeightSubject

    private val drawerUiModeSubject: BehaviorSubject<com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes> =
        BehaviorSubject.create()
    private val heightChangeSubject: PublishSubject<com.veldevia.android.redesign.ui.base.DrawerEvents.HeightChangeParams> =
        PublishSubject.create()

    // The search drawer's UI mode (gone, peek, expanded; nothing sets it yet).
    fun setDrawerUiMode(mode: com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes) = drawerUiModeSubject.onNext(mode)

    // Height changes for the search drawer to animate; nothing in this tree asks for one, so the stream stays silent.
    fun observeHeightChanges(): Observable<com.veldevia.android.redesign.ui.base.DrawerEvents.HeightChangeParams> = heightChangeSubject

    /** Whether the drawer rests on its peek: its slide offset is back at 0 (collapsed). */
    fun observeDrawerOnPeek(): Observable<Boolean> = slideSubject.map { it <= 0f }.distinctUntilChanged()

    /**
     * The search screen's CTA (done) button in the action bar. It starts disabled and visible, as the home
     * search's HomeSearchInteractor.Update starts; the where-to drawer's view model sets it ([setCtaState]).
     */
    fun observeCtaState(): Observable<CtaState> = ctaStateSubject

    /** The where-to drawer's CTA state from its typed texts and addresses (HomeSearchInteractor.updateSearchButtons's twin). */
    fun setCtaState(state: CtaState) = ctaStateSubject.onNext(state)

    /** Whether the drawer's bottom shadow shows: the where-to search results can scroll down further. */
    private val bottomShadowSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun setBottomShadow(visible: Boolean) = bottomShadowSubject.onNext(visible)

    fun observeBottomShadow(): Observable<Boolean> = bottomShadowSubject

    /** The action bar's CTA (done) button was clicked. */
    fun onActionButtonClicked() {
        Logger.debug("SearchDrawerNavigator onActionButtonClicked")
        actionButtonClicksSubject.onNext(Unit)
    }

    fun observeActionButtonClicks(): Observable<Unit> = actionButtonClicksSubject

    /** The height the home promotion row is about to take above the drawer (its future size). */
    private val promotionHeightSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    fun setPromotionHeight(height: Int) = promotionHeightSubject.onNext(height)

    /** The height the categories selector takes above the drawer (0 with fewer than two categories). */
    private val categoriesHeightSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    fun setPeekHeight(height: Int) = categoriesHeightSubject.onNext(height)

    /** The drawer's content size, which the promotion row sits above. Nothing in this tree sends one: empty. */
    fun getContentSizeStream(): Observable<ContentSize> = Observable.empty()

    /** The drawer's content size in pixels. */
    data class ContentSize(val size: Int)

    /** The CTA button's state (HomeSearchInteractor.Update's twin for this generation). */
    data class CtaState(val isEnabled: Boolean, val isVisible: Boolean)

    /** The search tab's set-location button (with or without an icon, shown or not) and the GPS focus. */
    class SearchTabState(private val buttonState: ButtonState, private val gpsFocused: Boolean) {
        fun getButtonState(): ButtonState = buttonState
        fun isGpsFocused(): Boolean = gpsFocused
    }

    class ButtonState(private val icon: Boolean, private val visible: Boolean) {
        fun hasIcon(): Boolean = icon
        fun isVisible(): Boolean = visible
    }

    /** An open request: with or without an order action to perform once the drawer is open. */
    sealed class OpenEvent {
        data object Plain : OpenEvent()
        data class WithAction(val action: Actions) : OpenEvent()
    }
}

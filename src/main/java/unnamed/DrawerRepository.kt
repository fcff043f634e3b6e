package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

/**
 * The home-search drawers' media and settings, over this tree's order confirmation view model
 * (GettFlow.actionProcessor: observeOrderMedia, observeSettings), and the drawers' skip-destination
 * command over the order triggers (GettFlow.orderStateInteractor), as SearchScreenDrawerViewModel
 * skips.
 */
class DrawerRepository(private val gettFlow: GettFlow) {

    private val orderConfirmation = gettFlow.actionProcessor

    fun media(): Observable<HomeSearchState> = orderConfirmation.observeOrderMedia().map { HomeSearchState(it) }

    fun observeHomeSearchState(): Observable<HomeSearchState> = media()

    fun settings(): Observable<SearchSettings> =
        Observables.combineLatest(orderConfirmation.observeSettings(), orderConfirmation.observeOrderMedia())
            .map { (screens, media) -> SearchSettings(screens, media) }

    fun mediaAndSetting(): Observable<MediaAndSetting> =
        Observables.combineLatest(media(), settings()).map { (media, settings) -> MediaAndSetting(media, settings) }

    /**
     * Skipping the destination (from the destination field): the skip trigger of the order data, then
     * the confirmation screen (as SearchScreenDrawerViewModel's skip inside the confirmation flow).
     */
    fun skipDestination(focus: OrderEnums.SearchFocusTypes) {
        Logger.log("skipDestination from $focus")
        gettFlow.orderStateInteractor.triggerSkipCustomText()
        gettFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
    }

    class MediaAndSetting(private val media: HomeSearchState, private val settings: SearchSettings) {
        fun media(): HomeSearchState = media
        fun settings(): SearchSettings = settings
    }
}

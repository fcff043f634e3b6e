package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassSelectorDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ConfirmationDrawerNavigator : DrawerController("ConfirmationDrawerNavigator") {

    /**
     * No default value, so subscribers receive nothing until setConfirmationState is first called;
     * later subscribers get the latest state.
     */
    private val stateSubject = BehaviorSubject.create<GettStates.ConfirmationState>()
    private val markMissingMandatoryFieldsSubject = BehaviorSubject.createDefault(false)
    /**
     * Publish subjects carry one-off events: only current subscribers receive them, and nothing is
     * replayed to later ones.
     */
    private val confirmSubject = PublishSubject.create<Any>()

    private val mapVisibleSubject = BehaviorSubject.createDefault(false)
    private val pickupVisibleSubject = BehaviorSubject.createDefault(false)
    private val addressTypeSubject = PublishSubject.create<AddressType>()
    private val routeRequestSubject = PublishSubject.create<Any>()

    /**
     * Replays the current mode to each new subscriber, starting at Gone.
     */
    private val classSelectorMode =
        BehaviorSubject.createDefault<ClassSelectorDrawerViewModel.UiMode>(ClassSelectorDrawerViewModel.UiMode.Gone)


    /**
     * Starts empty, so a new subscriber gets an empty list until setItems is called.
     */
    private val items = BehaviorSubject.createDefault(emptyList<DrawerItemState>())
    private val routeUiModeSubject = BehaviorSubject.createDefault<RouteDrawerViewModel.UiMode>(
        RouteDrawerViewModel.UiMode.Gone
    )

    private val bottomSheetHeightSubject = BehaviorSubject.createDefault(0.dp)

    /** Whether the drawer stays expanded (set while "add details" is open from the expanded drawer). */
    private val keepExpandedSubject = BehaviorSubject.createDefault(false)

    /** Whether the pickup confirmation pop-up was answered in this confirmation session. */
    private val pickupConfirmationShownSubject = BehaviorSubject.createDefault(false)

    /** The confirmation drawer's start delay (roaming), as SearchDrawerNavigator's; nothing reads it yet. */
    private val startDelaySubject = BehaviorSubject.createDefault(StartDelayState(false))


    val pickupVisible get(): Observable<Boolean> = pickupVisibleSubject
    val markMissingMandatoryFields get(): Observable<Boolean> = markMissingMandatoryFieldsSubject
    val routeUiMode get(): Observable<RouteDrawerViewModel.UiMode> = routeUiModeSubject


    val mapVisible get(): Observable<Boolean> = mapVisibleSubject

    /** The confirmation drawer's slide offset (0..1), as the drawer reports it ([onDrawerOffset]). */
    fun offsets(): Observable<Float> = drawerOffsetSubject

    /**
     * Restores the defaults of the listed subjects; bottom sheet height, keep-expanded and confirmation state
     * keep their last values.
     */
    fun setStartDelayState(state: StartDelayState) = startDelaySubject.onNext(state)

    /** The start delay the order-flow confirmation drawer waits out (DrawerConfirmationViewModel resets it). */
    fun getStartDelayState(): Observable<StartDelayState> = startDelaySubject

    /** The pricing row's view state (the gett PricingDrawerViewModel sets it); the order-flow drawer waits on it to nudge. */
    private val pricingViewStateSubject = BehaviorSubject.create<PricingDrawerViewModel.PricingViewState>()

    fun setPricingViewState(state: PricingDrawerViewModel.PricingViewState) = pricingViewStateSubject.onNext(state)

    fun getPricingViewState(): Observable<PricingDrawerViewModel.PricingViewState> = pricingViewStateSubject

    /** The order-flow confirmation drawer's enabled switch: whether the user may drag it ([setDrawerDraggable]). */
    fun setDrawerEnabled(enabled: Boolean) = setDrawerDraggable(enabled)

    fun reset() {
        setMapVisible(false)
        setPickupVisible(false)
        setMarkMissingMandatoryFields(false)
        setClassSelectorMode(ClassSelectorDrawerViewModel.UiMode.Gone)
        setItems(emptyList())
        setRouteUiMode(RouteDrawerViewModel.UiMode.Gone)
        setPickupConfirmationShown(false)
    }

    fun setKeepExpanded(keepExpanded: Boolean) {
        keepExpandedSubject.onNext(keepExpanded)
    }

    val keepExpanded: Observable<Boolean> get() = keepExpandedSubject

    fun setPickupConfirmationShown(shown: Boolean) {
        pickupConfirmationShownSubject.onNext(shown)
    }

    fun pickupConfirmationShown(): Observable<Boolean> = pickupConfirmationShownSubject

    /** Whether the missing-destination pop-up of the order-flow class selector is on screen. */
    private val popUpShownSubject = BehaviorSubject.createDefault(false)

    fun setPopUpShown(shown: Boolean) = popUpShownSubject.onNext(shown)

    fun isPopUpShown(): Observable<Boolean> = popUpShownSubject


    fun confirm() {
        confirmSubject.onNext(Any())
    }

    fun setItems(items: List<DrawerItemState>) {
        this.items.onNext(items)
    }

    fun selectAddressType(addressType: AddressType) {
        Logger.log("onAddressClicked $addressType")
        addressTypeSubject.onNext(addressType)
    }

    fun setClassSelectorMode(uiMode: ClassSelectorDrawerViewModel.UiMode) {
        classSelectorMode.onNext(uiMode)
    }

    /**
     * The Float is taken as dp, not pixels: 320f becomes 320.dp.
     */
    fun setBottomSheetHeight(height: Float) {
        bottomSheetHeightSubject.onNext(height.dp)
    }

    fun setConfirmationState(state: GettStates.ConfirmationState) {
        Logger.logWithTag(tag, "onConfirmationState $state")
        stateSubject.onNext(state)
    }

    fun setMarkMissingMandatoryFields(shouldMarkMandatory: Boolean) {
        Logger.log("onMarkMissingMandatoryFields $shouldMarkMandatory")
        markMissingMandatoryFieldsSubject.onNext(shouldMarkMandatory)
    }

    fun setRouteUiMode(uiMode: RouteDrawerViewModel.UiMode) {
        Logger.log("onRouteUiModeUpdated $uiMode")
        routeUiModeSubject.onNext(uiMode)
    }

    fun requestRoute() {
        routeRequestSubject.onNext(Any())
    }

    /** Each route request ([requestRoute]); the order-flow route drawer redraws its markers on it. */
    fun getRouteUpdateTriggers(): Observable<Any> = routeRequestSubject


    fun setPickupVisible(shown: Boolean) {
        pickupVisibleSubject.onNext(shown)
    }

    fun setMapVisible(shown: Boolean) {
        mapVisibleSubject.onNext(shown)
    }

    /**
     * Confirms less than 50 ms apart collapse into one emission, sent 50 ms after the last one;
     * each call builds a new debounced stream.
     */
    fun debouncedConfirm(): Observable<Any> {
        return confirmSubject.debounce(50, TimeUnit.MILLISECONDS)
    }

    fun getItems(): Observable<List<DrawerItemState>> {
        return items
    }

    fun getAddressTypeClicks(): Observable<AddressType> {
        return addressTypeSubject
    }

    fun getClassSelectorMode(): Observable<ClassSelectorDrawerViewModel.UiMode> {
        return classSelectorMode
    }

    val bottomSheetHeight: Observable<Dp> get() = bottomSheetHeightSubject

    val state: Observable<GettStates.ConfirmationState> get() = stateSubject

    /** The drawer's sub-state as the order-flow screens name it: EXPANDED while expanded, else PEEK. */
    fun getConfirmationSubStates(): Observable<com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.ConfirmationSubStates> =
        drawerUiModeSubject.map {
            if (it == com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes.EXPENDED) com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.ConfirmationSubStates.EXPANDED
            else com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.ConfirmationSubStates.PEEK
        }

    /**
     * fromMap mirrors isFromMap, so callers can read it without matching on the subtype.
     */
    sealed class AddressType(val fromMap: Boolean) {
        data class Pickup(
            val isFromMap: Boolean,
        ) : AddressType(isFromMap)

        data class Destination(
            val isFromMap: Boolean,
        ) : AddressType(isFromMap)
    }
}

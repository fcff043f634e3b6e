/*
 * Runs the confirmation drawer's class selector. It joins the order flow's class state, scheduled
 * time, media and destination into a UiMode, which is drawn as a vertical list for riders with
 * several accounts and as horizontal squares for everyone else. Taps from either view feed shared
 * subjects: a tap on the selected class opens the price breakdown, a tap on another class sends a
 * selection trigger, and a tap on a disabled class raises its promo popup. It also raises popups
 * for unsupported stops, an unavailable category and class promotions, and remembers which of them
 * were shown. activate wires every stream through addDisposable, and deactivate closes open
 * sheets.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.os.HandlerCompat
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.PromoInfoDisplayType
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.showPriceBreakdownScreen
import com.veldevia.android.redesign.extentions.showPromotionalPopup
import com.veldevia.android.redesign.extentions.throttleOnClick
import unnamed.ClassState
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.gett.state.CategoryAvailabilityMapper
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.CircleActionButtonHolder
import com.veldevia.android.redesign.ui.composeables.ClassListItemState
import com.veldevia.android.redesign.ui.composeables.ClassSquareViewState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DrawerContent
import com.veldevia.android.redesign.ui.composeables.IconSource
import com.veldevia.android.redesign.ui.composeables.ListClick
import com.veldevia.android.redesign.ui.composeables.SheetState3
import com.veldevia.android.redesign.ui.composeables.SquareClickEvent
import com.veldevia.android.redesign.ui.composeables.StateStyle
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProviderInfoState
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.ActivityDialogRequest
import unnamed.Analytics
import unnamed.AppPreferences
import unnamed.CarClassSelection
import unnamed.ClassProvidersState
import unnamed.ClassSelectionAction
import unnamed.ClickableNativeText
import unnamed.DateFormatUtils
import unnamed.GettFlow
import unnamed.Logger
import unnamed.BookingState
import unnamed.OrderRepository
import unnamed.PriceBreakdownEntityData
import unnamed.RaiseBottomSheetParams
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData

/**
 * Reads its drawer controller, ride state interactor and action processor from the order flow
 * once, at construction. The two repositories supply user settings, payment data and whether an
 * aggregated price request is running. These are consumed only by the vertical list and the click
 * handling.
 */
class ClassSelectorDrawerViewModel(
    internal val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository
) : BaseDrawerViewModel() {

    /**
     * A tap on one class, built by both the list and the square callbacks. position indexes the
     * Show mode's class list, and classAlreadySelected decides whether the tap opens the price
     * breakdown or selects the class.
     */
    data class DivisionClickedParams(
        val classData: CarClassSelection,
        val position: Int,
        val classAlreadySelected: Boolean
    )

    /**
     * The classes of the selected class's account and the selected index within them, or -1 when
     * that class is not in the list.
     */
    data class SelectedDivisionParams(
        val classes: List<CarClassSelection>,
        val selectedDivision: Int
    )

    /**
     * Compared with the previous value to decide on the stops popup. classCanCarryStops holds when
     * filtering the route's stops for the selected class keeps all of them. isPrivateAccount is
     * the inverse of the selected class's isBusiness.
     */
    data class StopSupportState(
        val stopCount: Int,
        val classCanCarryStops: Boolean,
        val isPrivateAccount: Boolean
    )

    /**
     * Passed through a 250 ms debounce before showClassPromoIfNeeded, so only the last of a quick
     * burst is checked.
     */
    data class ShowClassPromoParams(
        val carClass: CarClass,
        val position: Int
    )

    /**
     * What the selector should show. Gone hides it, Loading shows the shimmer, and Show carries
     * the classes, the selection, the order timing and the meet-and-greet text.
     */
    sealed class UiMode {
        data object Gone : UiMode()
        data object Loading : UiMode()
        data class Show(
            val classes: List<CarClassSelection>,
            val selectedPosition: Int,
            val isFutureOrder: Boolean,
            val time: Long,
            val meetAndGreetText: String?
        ) : UiMode() {

            /**
             * Compares the lists element by element in order, so the same classes in another order
             * differ: [A, B] against [B, A] fails at index 0. Lists of different sizes never
             * match.
             */
            fun hasSameClasses(other: List<CarClassSelection>): Boolean {
                if (classes.size == other.size) {
                    if (classes.isEmpty()) {
                        return true
                    }
                    for (i in classes.indices) {
                        if (classes[i] != other[i]) {
                            return false
                        }
                    }
                    return true
                }
                return false
            }

            // The order time is deliberately left out of the comparison
            fun isSameAs(other: Show): Boolean {
                return hasSameClasses(other.classes) &&
                    selectedPosition == other.selectedPosition &&
                    isFutureOrder == other.isFutureOrder &&
                    meetAndGreetText == other.meetAndGreetText
            }
        }

        /**
         * The confirmation drawer's notch and draggable rules read this. With the vertical list
         * flag off, every mode counts as overflowing, so the drawer can always be dragged. With
         * the flag on, only a Show with more classes than fit in the peek overflows. For example,
         * with a peek of 3.5, 4 classes overflow and 3 do not.
         */
        fun isOverflowing(maxItemsInPeek: Float): Boolean {
            return if (!FeatureFlags.isVerticalClassListEnabled) {
                true
            } else {
                // Loading falls into the else branch, so with the flag on it never overflows.
                when (val event = this) {
                    is Gone -> false
                    is Show -> event.classes.size > maxItemsInPeek
                    else -> false
                }
            }
        }

        /**
         * Used by distinctUntilChanged on the mode stream. Gone and Loading repeat only by kind,
         * while two Shows are compared by isSameAs, so a Show that differs only in its time is
         * dropped.
         */
        fun isSameKind(other: UiMode): Boolean {
            return when (val event = this) {
                is Gone -> other is Gone
                is Loading -> other is Loading
                is Show -> other is Show && event.isSameAs(other)
            }
        }
    }

    // Compose state
    val classSquares: MutableState<List<ClassSquareViewState>> = mutableStateOf(emptyList())
    /**
     * Rows of the vertical list, replaced as a whole list on each rebuild and written only from
     * the vertical chain.
     */
    val classListItems: MutableState<List<ClassListItemState>> = mutableStateOf(emptyList())
    val classListTitle: MutableState<NativeText> = mutableStateOf(NativeText.empty())
    /**
     * Starts as a no-op and is replaced for every mode the square layout applies, so taps before
     * the first mode are dropped.
     */
    val squareCallback: MutableState<((SquareClickEvent) -> Unit)?> = mutableStateOf(::ignoreInitialSquareCallback)
    /**
     * Starts as a no-op. It is then replaced by a callback bound to the current Show's classes, or
     * by a no-op for Gone and Loading.
     */
    val listItemCallback: MutableState<(ListClick) -> Unit> = mutableStateOf(::ignoreListItemCallback)
    /**
     * Mirrors the drawer controller's offset stream; the expanded size below mirrors its size
     * stream. Both are set in activate.
     */
    val peekOffset: MutableState<Float> = mutableFloatStateOf(0F)
    val drawerSize: MutableState<DrawerController.DrawerSizeParams> = mutableStateOf(DrawerController.DrawerSizeParams(0, 0, 0))
    val drawerHeight: MutableState<Dp> = mutableStateOf(0.dp)
    val shimmer: MutableState<Boolean> = mutableStateOf(false)
    val visible: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Stays -1 until a Show mode arrives; both layouts write the Show's selected position here.
     */
    val selectedIndex: MutableState<Int> = mutableIntStateOf(-1)
    /**
     * Both callbacks stay null until activate installs them.
     */
    val dismissCallback: MutableState<(() -> Unit)?> = mutableStateOf(null)
    val refreshCallback: MutableState<(() -> Unit)?> = mutableStateOf(null)

    /**
     * Besides the offset, size and height streams, the controller receives every UiMode through
     * setClassSelectorMode and is closed by the throttled header tap.
     */
    private val drawerController = gettFlow.orderParams.confirmationDrawer
    internal val orderFlowFacade = gettFlow.rideStateInteractor
    internal val orderConfirmation = gettFlow.actionProcessor
    /**
     * Whether the category-unavailable popup has been raised since the category was last available
     * in class selector mode; starts false.
     */
    private val unavailablePopupShown = BehaviorSubject.createDefault(false)
    /** The selected category is available (it still has a selected option). */
    private val categoryAvailability = orderFlowFacade.getSelectedCategoryFlow().map(CategoryAvailabilityMapper)
    /**
     * Holds the last stop state so the next one can be compared with it. It has no value before
     * the first emission, which the popup check treats as a change.
     */
    private val stopSupportSubject = BehaviorSubject.create<StopSupportState>()
    /**
     * These are publish subjects, so taps pushed before activate has subscribed are lost. Both
     * list and square taps enter through the two division subjects.
     */
    private val divisionClickSubject = PublishSubject.create<DivisionClickedParams>()
    private val disabledDivisionClickSubject = PublishSubject.create<DivisionClickedParams>()
    private val promoSubject = PublishSubject.create<ShowClassPromoParams>()
    private val headerClickSubject = PublishSubject.create<Unit>()

    /**
     * Set before the destination-less auto-switch and on every tap on a new class. Nothing in this
     * class clears it, so the auto-switch runs at most once per instance, and not at all after a
     * tap has selected a class.
     */
    private var autoSelectPending = false
    /**
     * True between showShimmer and the next showClassList or hideClassList; read by the delayed
     * shimmer hide.
     */
    private var shimmerActive = false

    /**
     * Builds every stream in one pass, and the Compose states keep their defaults until the
     * sources emit. Several chains sample media, settings or addresses with withLatestFrom, so an
     * emission that arrives before those have a value is dropped rather than delayed.
     */
    override fun activate() {
        super.activate()
        Logger.debug("onAttachedToDrawer")
        // The dismiss callback only reports analytics.
        dismissCallback.value = {
            Analytics.getInstance().trackClassSelectorClosed()
        }
        // The refresh callback goes through the header subject, so repeated taps are throttled
        // before the drawer closes.
        refreshCallback.value = {
            headerClickSubject.onNext(Unit)
        }
        addDisposable(headerClickSubject.throttleOnClick().subscribe { drawerController.closeDrawer() })
        // The debounce merges the promo pushed on a tap with the one pushed when the resulting
        // Show arrives. If both come within 250 ms, showClassPromoIfNeeded runs once, for the
        // later one.
        addDisposable(promoSubject
            .debounce(250L, TimeUnit.MILLISECONDS)
            .subscribe { showClassPromoIfNeeded(it) })

        addDisposable(drawerController.drawerOffsetSubject.subscribe { offset -> peekOffset.value = offset })
        addDisposable(drawerController.drawerExpandedSizeSubject.subscribe { size -> drawerSize.value = size })

        // Order states other than Data are dropped, so the selector keeps its last classes while
        // the order flow has no data.
        val selectedDivisions = orderFlowFacade.getResultFlow()
            .filter { it is OrderState.Data }
            .map { it as OrderState.Data }
            .map { divisionStateData -> toSelectedDivisionParams(divisionStateData) }
        // Repeated order times with the same future flag and time are not passed on. A scheduled
        // time of 0 is an order for now; any later time is a future order.
        val orderTimes = orderFlowFacade.getTimestampFlow()
            .map { Pair(it > 0L, it) }
            .distinctUntilChanged()
        // combineLatest waits for both a class state and a time, then re-emits when either
        // changes. Media and destination are only sampled, so a change in them alone does not
        // produce a new mode.
        val classState = Observables.combineLatest(selectedDivisions, orderTimes)
            .withLatestFrom(orderConfirmation.observeOrderMedia(), orderFlowFacade.getDestinationDataFlow())
            .map { (divisionAndTime, media, destination) ->
                HiFive(
                    divisionAndTime.first,
                    divisionAndTime.second.first,
                    divisionAndTime.second.second,
                    media,
                    destination
                )
            }
            .map { (selectedDivision, isFutureOrder, time, media, destination) ->
                val noDestination = destination is GettAddressData.Empty
                // Normally this is the order flow's own selection; it is replaced below when the
                // auto-switch picks a class.
                var selectedPosition = selectedDivision.selectedDivision
                // Without a destination, switch once to the first class that does not need one
                if (noDestination && !autoSelectPending) {
                    // For example, with classes [A, B] where A has isPickupDestinationFieldEnabled
                    // and B does not, B is dispatched as the selection. The emitted mode already
                    // shows position 1, whatever the order flow's state still says.
                    for (i in selectedDivision.classes.indices) {
                        val carClass = selectedDivision.classes[i].carClass
                        if (!carClass.isPickupDestinationFieldEnabled) {
                            autoSelectPending = true
                            dispatchClassSelection(
                                ClassSelectionAction.Select(carClass.id, carClass.isBusiness, false)
                            )
                            selectedPosition = i
                            break
                        }
                    }
                }
                // The meet-and-greet text comes from the sampled media and may be null.
                UiMode.Show(
                    selectedDivision.classes,
                    selectedPosition,
                    isFutureOrder,
                    time,
                    media.meetAndGreet().text()
                )
            }
            .distinctUntilChanged { old, new -> old.isSameAs(new) }
            .shareInScope()

        // Any confirmation mode other than the confirmation itself becomes Gone.
        val uiModes = orderConfirmation.observeConfirmationUiMode()
            .switchMap { confirmationUiMode ->
                if (confirmationUiMode == ConfirmationUiMode.CONFIRMATION) {
                    classState
                } else {
                    // switchMap disposes the classState subscription when the mode leaves
                    // confirmation, so returning to confirmation subscribes to it again.
                    Observable.just(UiMode.Gone)
                }
            }
            .distinctUntilChanged { old, new -> old.isSameKind(new) }
            .shareInScope()

        // The list the confirmation drawer draws (its verticalClassListEnabled): the vertical one
        // for a rider of several accounts, the squares for the others.
        val verticalList = orderConfirmation.getIsMultipleAccountUser().shareInScope()

        // combineLatest also re-emits the current mode whenever the account flag emits. When the
        // flag is false nothing passes, so the vertical states keep their last values while the
        // squares take over.
        val verticalUiModes = Observables.combineLatest(uiModes, verticalList)
            .filter { (_, vertical) -> vertical }
            .map { it.first }
            .shareInScope()

        // Only Show modes pass, feeding the title, selected index and selected-class chains.
        val verticalShowModes = verticalUiModes
            .filter { it is UiMode.Show }
            .map { it as UiMode.Show }
            .shareInScope()

        // A new Show mode replaces the previous inner stream. While it is active, the list is
        // rebuilt when the aggregated request starts or ends, or the provider mode or destination
        // change.
        // User settings, payment data and media are sampled, and no items are built until each of
        // them has emitted.
        addDisposable(verticalUiModes
            .switchMap { mode ->
                when (mode) {
                    is UiMode.Gone, is UiMode.Loading ->
                        Observable.never<Seven<UiMode.Show, Boolean, UserSettings, UserPaymentMethodData, BookingState, ProviderInfoState, GettAddressData>>()

                    is UiMode.Show -> {
                        // The price shimmer flag is true while an aggregated request is in flight.
                        val aggregatedTrigger = orderRepository.isAggregatedInFlight().distinctUntilChanged()
                        // Gone and Loading switch to never, which cancels the previous Show's
                        // rebuilds but leaves the last rows in classListItems; visibility is
                        // handled by its own chain. The subfleet stream starts with Gone, so rows
                        // can be built before any provider selection arrives.
                        aggregatedTrigger
                            .withLatestFrom(
                                Observables.combineLatest(
                                    userManagementRepository.userSettingsStream(),
                                    userManagementRepository.paymentMethodStream(),
                                    orderConfirmation.observeOrderMedia()
                                )
                            )
                            .map { (triggers, userData) ->
                                Triple(mode, triggers, userData)
                            }
                            .switchMap { (show, isAggregatedTrigger, userData) ->
                                Observables.combineLatest(orderConfirmation.observeSubfleetSelection(null).startWithItem(ProviderInfoState.Gone), orderFlowFacade.getDestinationDataFlow())
                                    .map { (providersMode, destination) ->
                                        Seven(
                                            show,
                                            isAggregatedTrigger,
                                            userData.first,
                                            userData.second,
                                            userData.third,
                                            providersMode,
                                            destination
                                        )
                                    }
                            }
                    }
                }
            }
            .subscribe { (show, isAggregatedTrigger, userSettings, paymentData, media, providersMode, destination) ->
                classListItems.value = buildClassListItems(
                    show.classes,
                    show.selectedPosition,
                    show.isFutureOrder,
                    show.time,
                    isAggregatedTrigger,
                    show.meetAndGreetText ?: "",
                    userSettings,
                    paymentData,
                    providersMode,
                    media,
                    destination
                )
            }
        )

        // Visibility
        addDisposable(verticalUiModes
            .map { it is UiMode.Show }
            .distinctUntilChanged()
            .subscribe { isVisible ->
                Logger.debug("classSelectorUiModeVertical isVisible $isVisible")
                // Both layouts write visible and shimmer, but only one of them runs at a time,
                // because the two chains filter the account flag oppositely.
                visible.value = isVisible
            })

        // Shimmer
        addDisposable(verticalUiModes
            .map { it is UiMode.Loading }
            .distinctUntilChanged()
            .subscribe { isShimmer ->
                Logger.debug("classSelectorUiModeVertical isShimmer $isShimmer")
                // In the vertical layout the shimmer follows Loading directly, without the 200 ms
                // delay the square layout uses.
                shimmer.value = isShimmer
            })

        // Title
        addDisposable(verticalShowModes
            .withLatestFrom(orderConfirmation.observeOrderMedia())
            .map { (_, media) -> media.classListTitle() }
            .distinctUntilChanged()
            .subscribe { title ->
                Logger.debug("classSelectorUiModeVertical classListTitle $title")
                // The title is read only when the Show stream emits, so a media change alone is
                // not picked up until then. An unchanged title is not rewritten.
                classListTitle.value = NativeText.Simple(title)
            }
        )

        // Selected position for the list
        addDisposable(verticalShowModes
            .map { it.selectedPosition }
            .distinctUntilChanged()
            .subscribe { selectedPosition ->
                Logger.debug("classSelectorUiModeVertical selectedIndex $selectedPosition")
                selectedIndex.value = selectedPosition
            })

        // A -1 or otherwise out-of-range selection is filtered out here instead of failing the
        // index lookup.
        val selectedClasses = verticalShowModes
            .filter { it.selectedPosition in it.classes.indices }
            .map { it.classes[it.selectedPosition] }
        // Runs only when the pickup is a real address, and takes a single order-data value per
        // selected class. The switchMap drops a pending lookup when another class is selected
        // first. The result is only logged.
        addDisposable(selectedClasses
            .withLatestFrom(orderFlowFacade.getPickupDataFlow())
            .filter { it.second is GettAddressData.Data }
            .map { Pair(it.first, it.second as GettAddressData.Data) }
            .switchMap { (classData, pickup) ->
                orderConfirmation.getOrderData().take(1L)
                    .map { orderData -> Triple(classData, pickup, orderData) }
            }
            .subscribe { (classData, _, _) ->
                Logger.debug("classSelectorUiModeVertical selectedClass ${classData.carClass.id}")
            })

        // List click callback
        addDisposable(verticalUiModes
            .map { mode ->
                val callback: (ListClick) -> Unit = when (mode) {
                    is UiMode.Gone, is UiMode.Loading -> { _ -> }
                    is UiMode.Show -> { classListItemCallbackParams ->
                        if (mode.classes.size > classListItemCallbackParams.clickedPosition) {
                            // The list treats ClickedSelected as a tap on the already selected
                            // class, which routes it to the price breakdown.
                            val classData = mode.classes[classListItemCallbackParams.clickedPosition]
                            val alreadySelected = classListItemCallbackParams is ListClick.ClickedSelected
                            val params = DivisionClickedParams(classData, classListItemCallbackParams.clickedPosition, alreadySelected)
                            when (classListItemCallbackParams) {
                                is ListClick.Clicked,
                                is ListClick.ClickedSelected -> divisionClickSubject.onNext(params)

                                is ListClick.ClickedDisabled -> disabledDivisionClickSubject.onNext(params)
                            }
                        }
                    }
                }
                // A new callback is built for each mode and bound to that mode's classes, so a tap
                // always indexes the list that was on screen.
                callback
            }
            .subscribe {
                Logger.debug("classSelectorUiModeVertical classListItemCallback updated")
                listItemCallback.value = it
            })

        // Horizontal class squares
        addDisposable(Observables.combineLatest(uiModes, verticalList)
            .filter { (_, vertical) -> !vertical }
            .map { it.first }
            .subscribe { mode ->
                Logger.debug("classSelectorUiMode $mode")
                // Runs only while the account flag is false, and re-applies the current mode
                // whenever the flag emits false again.
                applyUiMode(mode)
            }
        )

        // Queues the promo check for the class selected in each new Show, skipping -1 and other
        // out-of-range positions.
        addDisposable(uiModes
            .filter { it is UiMode.Show && it.selectedPosition in it.classes.indices }
            .map {
                val show = it as UiMode.Show
                ShowClassPromoParams(show.classes[show.selectedPosition].carClass, show.selectedPosition)
            }
            .subscribe { params -> promoSubject.onNext(params) })

        // The drawer controller gets every mode, whichever layout is drawing it.
        addDisposable(uiModes
            .subscribe { mode -> drawerController.setClassSelectorMode(mode) })

        // Throttled so that a double tap acts once. withLatestFrom drops taps until the user
        // settings stream has emitted, and the settings value itself is then discarded.
        val divisionClicked = divisionClickSubject
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext { (divisionClickedParams, _) -> divisionClickedParams.classData.carClass.isActive }
            .map { it.first }
            .shareInScope()

        // Split by classAlreadySelected: a tap on the selected class opens the price breakdown,
        // and any other tap selects the tapped class.
        val sameDivisionClicked = divisionClicked
            .filter { it.classAlreadySelected }
            .shareInScope()
        val newDivisionClicked = divisionClicked
            .filter { !it.classAlreadySelected }
            .shareInScope()

        addDisposable(sameDivisionClicked
            .subscribe { divisionClicked ->
                Logger.debug("same divisionClicked")
                // Without a price estimate, the analytics event is skipped, but the breakdown
                // screen still opens.
                val estimate = divisionClicked.classData.estimate()
                if (estimate != null) {
                    Analytics.getInstance()
                        .trackPriceBreakdownOpened(
                            estimate.isFixed,
                            estimate.isDiscounted(),
                            estimate.discountText() ?: "",
                            divisionClicked.classData.carClass,
                            divisionClicked.classData.paymentMethod.paymentType,
                            OrderData.paymentMethodTypeOf(divisionClicked.classData.paymentMethod, divisionClicked.classData.isBusiness)
                                .getPaymentMethodTypeStringForEvents(),
                            false
                        )
                }

                composeState.showPriceBreakdownScreen()
            }
        )

        // Pairs the current stop addresses with the selected class data, and re-emits when either
        // changes.
        val stopsAndSelectedClass = Observable.combineLatest(
            orderFlowFacade.getStopPointAddressesFlow(),
            orderConfirmation.observeSelectedClassData()
        ) { stops, selectedClass -> Pair(stops, selectedClass) }

        // Taps are dropped until both the stops and the selected class data have emitted.
        addDisposable(newDivisionClicked
            .withLatestFrom(stopsAndSelectedClass)
            .map { (divisionClicked, stopsAndClass) ->
                Triple(divisionClicked, stopsAndClass.first, stopsAndClass.second)
            }
            .subscribe { (divisionClicked, stops, selectedClass) ->
                Logger.debug("new divisionClicked")
                // Counting how many stops each class keeps tells whether the route changes. With 2
                // stops, if the selected class keeps 2 and the tapped class keeps 0, the third
                // Select argument is true; if both keep 2, it is false.
                val selectedClassStops = selectedClass.filterStopPoints(stops).size
                val clickedClassStops = divisionClicked.classData.filterStopPoints(stops).size
                // Marking the auto-switch as handled keeps the destination-less rule from later
                // overriding the rider's own choice.
                autoSelectPending = true
                dispatchClassSelection(
                    ClassSelectionAction.Select(
                        divisionClicked.classData.carClass.id,
                        divisionClicked.classData.carClass.isBusiness,
                        clickedClassStops != selectedClassStops
                    )
                )
                // The promo check uses the tapped position, without waiting for the order flow to
                // confirm the selection.
                promoSubject.onNext(ShowClassPromoParams(divisionClicked.classData.carClass, divisionClicked.position))
            })

        // distinctUntilChanged keys on the stop state alone. A media change with the same stop
        // state is therefore dropped, and the popup uses the media that came with the last
        // distinct state.
        addDisposable(Observable.combineLatest(
            orderFlowFacade.getStopPointAddressesFlow(),
            orderConfirmation.observeSelectedClassData(),
            orderConfirmation.observeOrderMedia()
        ) { stops, selectedClass, media ->
            Pair(
                StopSupportState(
                    stops.size,
                    selectedClass.filterStopPoints(stops).size == stops.size,
                    !selectedClass.isBusiness
                ),
                media
            )
        }
            .distinctUntilChanged { it.first }
            .subscribe { (stopSupportState, media) ->
                val previous = stopSupportSubject.value
                // previous is read before the new state is pushed; in the other order, the state
                // would be compared with itself.
                stopSupportSubject.onNext(stopSupportState)
                val hasUnsupportedStops = stopSupportState.stopCount > 0 && !stopSupportState.classCanCarryStops
                // The popup shows when the selected class drops some stops and this is new. That
                // means no earlier state, an earlier route without stops, an earlier class that
                // carried them all, more stops than before, or a changed account. Going from 2
                // stops carried to 2 stops not carried shows it; going from 3 unsupported stops to
                // 2 does not.
                val shouldShow = hasUnsupportedStops && (previous == null ||
                    previous.stopCount <= 0 ||
                    previous.classCanCarryStops ||
                    stopSupportState.stopCount > previous.stopCount ||
                    stopSupportState.isPrivateAccount != previous.isPrivateAccount)
                // Only a move from a business to a private selected class picks the private texts;
                // a first state with a private class uses the general texts.
                val switchedToPrivate = stopSupportState.isPrivateAccount && previous != null && !previous.isPrivateAccount
                if (shouldShow) {
                    val popUpData = if (switchedToPrivate) {
                        createPrivateStopsPopUpData(media)
                    } else {
                        createStopsPopUpData(media)
                    }
                    composeState.openXmlBottomSheet(
                        ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 4))
                    )
                }
            }
        )

        // Disabled class clicks
        addDisposable(disabledDivisionClickSubject
            .throttleOnClick()
            .filter { !it.classAlreadySelected }
            .subscribe { divisionClickedParams ->
                val popUpData = PopUpData().apply {
                    // All fields come from the tapped class's promo info, and when it is null the
                    // popup has no title, body or button text. The body joins body and footer with
                    // a newline when the footer is non-empty, so body A and footer B give A, a
                    // newline, then B.
                    title = divisionClickedParams.classData.carClass.generalPromoInfo?.header
                    bodyText = (if (divisionClickedParams.classData.carClass.generalPromoInfo?.footer?.isNotEmpty() == true) {
                        "${divisionClickedParams.classData.carClass.generalPromoInfo?.body}\n${
                            divisionClickedParams.classData.carClass.generalPromoInfo?.footer
                        }"
                    } else {
                        divisionClickedParams.classData.carClass.generalPromoInfo?.body
                    })
                    negativeBtnText = divisionClickedParams.classData.carClass.generalPromoInfo?.negativeButtonUnfiltered
                }
                composeState.openXmlBottomSheet(
                    ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 4))
                )
            }
        )

        // Whenever the category becomes available again during confirmation, the flag is cleared,
        // so a later loss of availability can raise the popup once more.
        addDisposable(orderConfirmation.observeConfirmationUiMode()
            .filter { it == ConfirmationUiMode.CONFIRMATION }
            .switchMap { categoryAvailability.filter { it } }
            .subscribe {
                unavailablePopupShown.onNext(false)
            }
        )

        // The unavailable-category popup needs the category to be unavailable and the popup not to
        // be shown already. Media,
        // order timing and class data are sampled, so the popup waits until each of them has a
        // value.
        addDisposable(orderConfirmation.observeConfirmationUiMode()
            .filter { it == ConfirmationUiMode.CONFIRMATION }
            .switchMap {
                // Trace: an unavailable value while the flag is false raises the popup and sets
                // the flag, and further unavailable values are filtered out. An available value
                // clears the flag through the chain above, and the next unavailable value raises
                // the popup again.
                val unavailableCategories = categoryAvailability
                    .filter { !it }
                val popupNotShown = unavailableCategories
                    .withLatestFrom(unavailablePopupShown)
                    .filter { (_, popupShown) -> !popupShown }
                val bookingStrings = popupNotShown
                    .withLatestFrom(orderConfirmation.observeOrderMedia())
                    .map { (_, media) -> media.bookingStrings() }
                // Sampled, so a time change alone never raises the popup; only an availability
                // value does.
                val futureOrders = orderFlowFacade.getTimestampFlow()
                    .map { it > 0L }
                val bookingStringsWithFuture = bookingStrings.withLatestFrom(futureOrders)
                val classStates = orderFlowFacade.getResultFlow()
                    .filter { it is OrderState.Data }
                    .map { it as OrderState.Data }
                bookingStringsWithFuture
                    .withLatestFrom(classStates)
                    .map { (stringsAndFuture, classStateData) ->
                        Triple(stringsAndFuture.first, stringsAndFuture.second, classStateData)
                    }
            }
            .subscribe { (bookingStrings, isFutureOrder, classStateData) ->
                val popUpData = PopUpData()
                popUpData.title = bookingStrings.destReqBottomSheetTitle
                // A ride for now gets the change-class body, and a future order gets the
                // change-to-on-demand body.
                popUpData.bodyText = if (!isFutureOrder) bookingStrings.destReqBottomSheetBodyChangeClass else bookingStrings.destReqBottomSheetBodyChangeToOnDemand
                popUpData.positiveBtnText = bookingStrings.destReqBottomSheetButtonAddDest
                popUpData.negativeBtnText = bookingStrings.destReqBottomSheetButtonUpdateOrder
                // Only the positive button acts, by sending the order flow to edit the destination
                // address; the negative button and dismissal only report analytics.
                popUpData.positiveButtonClickListener = View.OnClickListener { _ ->
                    Analytics.getInstance().trackUnavailableCategoryEditDestinationClicked()
                    gettFlow.doAction(OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS)
                }
                popUpData.negativeButtonClickListener = View.OnClickListener { _ ->
                    Analytics.getInstance().trackUnavailableCategoryNegativeClicked()
                }
                // The dismissal event reports the class that was selected when the popup was
                // built, with the order kind given as pre_book or on_demand.
                popUpData.dismissAction = {
                    Analytics.getInstance().trackUnavailableCategoryPopupDismissed(
                        classStateData.selectedClass.carClass.id,
                        classStateData.selectedClass.carClass.name,
                        if (isFutureOrder) "pre_book" else "on_demand"
                    )
                }
                popUpData.cancelable = true
                composeState.openXmlBottomSheet(
                    ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 0))
                )
                // Set right after opening, so the next unavailable value in this confirmation is
                // filtered out.
                unavailablePopupShown.onNext(true)
            }
        )

        // Mirrors the controller's bottom sheet height into Compose state.
        addDisposable(drawerController.bottomSheetHeight
            .subscribe {
                drawerHeight.value = it
            }
        )
    }

    /**
     * Runs the base deactivation first, then closes every sheet on the compose state, so popups
     * raised here close with the selector.
     */
    override fun deactivate() {
        super.deactivate()
        composeState.closeAllSheets()
    }

    /**
     * The classes of the selected class's account (business or private) and the selected class's
     * position among them, matched by class id. A selected class missing from that list gives
     * position -1, which the index checks downstream skip.
     */
    private fun toSelectedDivisionParams(classStateData: OrderState.Data): SelectedDivisionParams {
        val selectedClass = classStateData.selectedClass
        // Only the selected class's account is listed, so with a business selection the private
        // classes are not shown.
        val classes = if (selectedClass.isBusiness) classStateData.businessClasses else classStateData.privateClasses
        // Matched by id rather than equality, so a selected class whose other fields differ from
        // its list entry is still found.
        val selectedDivision = classes.indexOfFirst { it.carClass.id == selectedClass.carClass.id }
        return SelectedDivisionParams(classes, selectedDivision)
    }

    /**
     * Hands a class selection to the order flow. The flow's class trigger carries the class and
     * its account; the stops of the route are filtered per class when the new class state is built.
     */
    private fun dispatchClassSelection(action: ClassSelectionAction.Select) {
        Logger.debug("dispatchClassSelection $action")
        orderFlowFacade.onSelectedClassTrigger(ClassState.Selected(action.classId, action.isBusiness))
    }

    /**
     * The shown event is reported when the popup data is built, which here happens only right
     * before the popup is opened.
     */
    private fun createStopsPopUpData(categoryMedia: BookingState): PopUpData {
        val texts = categoryMedia.stopsTexts().popupTexts()
        val popUpData = PopUpData()
        popUpData.title = texts.title()
        popUpData.bodyText = texts.body()
        popUpData.negativeBtnText = texts.button()
        popUpData.negativeButtonClickListener = View.OnClickListener { _ ->
            Analytics.getInstance().trackStopsNotSupportedButtonClicked()
        }
        Analytics.getInstance().trackStopsNotSupportedShown()
        return popUpData
    }

    /**
     * Same layout as the general stops popup, but with the private texts and the private analytics
     * events.
     */
    private fun createPrivateStopsPopUpData(categoryMedia: BookingState): PopUpData {
        val texts = categoryMedia.stopsTexts().popupTexts()
        val popUpData = PopUpData()
        popUpData.title = texts.privateTitle()
        popUpData.bodyText = texts.privateBody()
        popUpData.negativeBtnText = texts.privateButton()
        popUpData.negativeButtonClickListener = View.OnClickListener { _ ->
            Analytics.getInstance().trackPrivateStopsNotSupportedButtonClicked()
        }
        Analytics.getInstance().trackPrivateStopsNotSupportedShown()
        return popUpData
    }

    /**
     * With no promo info or a Highlight display, this only logs. A class id found in
     * shownClassPromotions is skipped, and so is one found in classPromotions unless the promo is
     * marked to show each time. Otherwise content is built for the Drawer or FullScreen display,
     * then reported, recorded with addClassPromotion and shown.
     */
    private fun showClassPromoIfNeeded(params: ShowClassPromoParams) {
        val cc = params.carClass
        val position = params.position
        val promoInfo = cc.generalPromoInfo
        if (promoInfo != null && promoInfo.displayType != PromoInfoDisplayType.Highlight) {
            val existingPromotionIds = AppPreferences.getInstance().shownClassPromotions
            val classId = cc.id
            if (existingPromotionIds.contains(classId)) {
                Logger.info("showClassPromoIfNeeded class promotion already seen $classId")
                return
            }

            val showEveryTimePromotion = promoInfo.isShowEachTime
            if (AppPreferences.getInstance().classPromotions.contains(classId) && !showEveryTimePromotion) {
                Logger.info("showClassPromoIfNeeded class promotion already seen and isShowEverySession.not() $classId")
                return
            }

            val imageUrl = promoInfo.imageUrl
            val header = promoInfo.header
            // An empty header, body or footer is left out instead of shown as empty text. Footer
            // links use the primary link handler and body links the secondary one.
            val headerText = if (!header.isNullOrEmpty()) header.toNativeText() else null
            val footer = promoInfo.footer
            val footerText = if (!footer.isNullOrEmpty()) {
                ClickableNativeText(footer.toNativeText(), { link -> onPromoPrimaryLinkClicked(cc, position, link) })
            } else {
                null
            }
            val body = promoInfo.body
            val bodyText = if (!body.isNullOrEmpty()) {
                ClickableNativeText(body.toNativeText(), { link -> onPromoSecondaryLinkClicked(cc, position, link) })
            } else {
                null
            }
            val positiveButton = promoInfo.positiveButton
            // Without a positive button text, the primary button still appears, labelled with the
            // general OK string.
            val primaryButton = CtaButtonState.build(
                CtaButtonType.Primary,
                if (!positiveButton.isNullOrEmpty()) {
                    positiveButton.toNativeText()
                } else {
                    R.string.general_pop_up_dialog_btn_ok.toNativeText()
                },
                callback = { onPromoPrimaryCtaClicked(cc, position) }
            )
            val isFullScreen = promoInfo.displayType == PromoInfoDisplayType.FullScreen
            val negativeButton = promoInfo.negativeButtonUnfiltered
            // The secondary button needs a negative button text and is never built for FullScreen,
            // which gets a close button instead.
            val secondaryButton = if (!negativeButton.isNullOrEmpty() && !isFullScreen) {
                CtaButtonState.build(
                    CtaButtonType.SecondaryOutline,
                    negativeButton.toNativeText(),
                    callback = { onPromoSecondaryCtaClicked(cc, position) }
                )
            } else {
                null
            }
            val content: DrawerContent? = when (promoInfo.displayType) {
                PromoInfoDisplayType.Drawer -> DrawerContent.StandardDrawer(
                    imageUrl,
                    headerText,
                    bodyText,
                    footerText,
                    primaryButton,
                    secondaryButton
                )

                PromoInfoDisplayType.FullScreen -> DrawerContent.FullScreen(
                    imageUrl,
                    headerText,
                    bodyText,
                    footerText,
                    primaryButton,
                    secondaryButton,
                    CircleActionButtonHolder(
                        mutableStateOf(CircleActionButton.Close { onPromoCloseClicked(cc, position) })
                    )
                )

                PromoInfoDisplayType.Highlight -> null
            }
            if (content != null) {
                Logger.info("showClassPromoIfNeeded showDialog: ${promoInfo.displayType.type}")
                Analytics.getInstance().trackClassPromoShown(
                    showEveryTimePromotion,
                    cc.id,
                    position,
                    cc.name,
                    cc.category,
                    promoInfo.displayType.type
                )
                // The id is recorded before the popup opens, so the record holds even if the popup
                // is closed at once.
                AppPreferences.getInstance().addClassPromotion(classId)
                composeState.showPromotionalPopup(content)
            }
            return
        }
        // Reached only when the promo info is missing or its display is Highlight; it only logs.
        if (promoInfo == null) {
            Logger.info("showClassPromoIfNeeded info null")
            return
        }
        Logger.info("showClassPromoIfNeeded info displayType Highlight")
    }

    /**
     * Both link handlers report the same link event, then open the link in the web view activity
     * through the compose state's activity action.
     */
    private fun onPromoPrimaryLinkClicked(cc: CarClass, position: Int, link: String) {
        Analytics.getInstance().trackClassPromoLinkClicked(cc.id, position, cc.name, cc.category)
        composeState.performActivityAction { activity ->
            showPromoWebView(link, activity)
        }
    }

    /**
     * Opening the web view also closes every sheet on the activity's compose host, so the promo
     * does not stay behind it.
     */
    private fun showPromoWebView(url: String, activity: BaseActivity<*>) {
        SimpleWebViewActivity.start(activity, "", url, false, true, false)
        activity.getComposeHost().closeAllSheets()
    }

    private fun onPromoSecondaryLinkClicked(cc: CarClass, position: Int, link: String) {
        Analytics.getInstance().trackClassPromoLinkClicked(cc.id, position, cc.name, cc.category)
        composeState.performActivityAction { activity ->
            showSecondaryPromoWebView(link, activity)
        }
    }

    private fun showSecondaryPromoWebView(url: String, activity: BaseActivity<*>) {
        SimpleWebViewActivity.start(activity, "", url, false, true, false)
        activity.getComposeHost().closeAllSheets()
    }

    /**
     * Each promo button reports its own event and closes every sheet.
     */
    private fun onPromoPrimaryCtaClicked(cc: CarClass, position: Int) {
        Analytics.getInstance().trackClassPromoPrimaryButtonClicked(cc.id, position, cc.name, cc.category)
        composeState.closeAllSheets()
    }

    private fun onPromoSecondaryCtaClicked(cc: CarClass, position: Int) {
        Analytics.getInstance().trackClassPromoSecondaryButtonClicked(cc.id, position, cc.name, cc.category)
        composeState.closeAllSheets()
    }

    /**
     * The close button reports the secondary button event.
     */
    private fun onPromoCloseClicked(cc: CarClass, position: Int) {
        Analytics.getInstance().trackClassPromoSecondaryButtonClicked(cc.id, position, cc.name, cc.category)
        composeState.closeAllSheets()
    }

    /**
     * Builds one row per class. A row's subtitle, icon and state depend on the order timing and on
     * whether it is the selected row. Price data comes from the class estimate and the user
     * settings, and provider info appears only on the selected row.
     */
    private fun buildClassListItems(
        divisionList: List<CarClassSelection>,
        selectedDivision: Int,
        isFutureOrder: Boolean,
        time: Long,
        isAggregatedTrigger: Boolean,
        meetAndGreetText: String,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        providersMode: ProviderInfoState,
        media: BookingState,
        destination: GettAddressData
    ): List<ClassListItemState> {
        return divisionList.mapIndexed { i, data ->
            val c = data.carClass
            // The first matching case wins. For a future order, meet-and-greet classes show its
            // text, classes without future orders show the unavailable text, the selected row
            // shows the scheduled prefix with date and time, and the other rows show the prefix
            // with time only. For an order now, the row shows the display ETA or an empty string.
            val description = when {
                isFutureOrder && c.isMeetAndGreetOn -> meetAndGreetText
                isFutureOrder && !c.futureOrderSettings.isEnable -> media.futureOrderTexts().unavailableText()
                isFutureOrder && i == selectedDivision -> "${
                    media.futureOrderTexts().scheduledPrefix().trim()
                } ${DateFormatUtils.formatLongDateFromMillis(time)}, ${
                    DateFormatUtils.formatTimeFromMillis(
                        time
                    )
                }"

                isFutureOrder -> "${
                    media.futureOrderTexts().scheduledPrefix().trim()
                } ${DateFormatUtils.formatTimeFromMillis(time)}"
                else -> c.getDisplayEta() ?: ""
            }
            val squareIcon = if (c.isPickupDisabled || !c.isActive) {
                c.getThemedPickerInactiveIconUrl()
            } else {
                c.getThemedPickerIconUrl()
            }
            val estimate = data.estimate()

            // The breakdown entity depends only on user settings, so every row gets the same one.
            val priceBreakdown = PriceBreakdownEntityData.fromSettings(userSettings.priceBreakdownEntity)
            val priceBreakdownEntity = if (priceBreakdown is PriceBreakdownEntityData.Present) priceBreakdown.entity else null

            val priceDescription = ConfirmationMapLogicViewModel.getStateSubtitle(
                c,
                estimate,
                c.isBusiness,
                data.paymentMethod.isCreditCard,
                priceBreakdownEntity,
                userSettings,
                userPaymentMethodData
            )

            // An empty price subtitle with a highlight of Fast gives Fast. A non-empty subtitle
            // always wins, and with neither the text is empty.
            val place = priceDescription?.takeIf { it.isNotEmpty() } ?: c.generalPromoInfo?.highlight ?: ""
            // Provider info is visible only on the selected row, and only while the subfleet state
            // is Data; other rows get a hidden, empty state.
            val providers = if (i == selectedDivision) {
                if (providersMode is ProviderInfoState.Data) {
                    ClassProvidersState(
                        isVisible = mutableStateOf(true),
                        uiDataState = mutableStateOf(
                            providersMode.uiData
                        )
                    )
                } else {
                    ClassProvidersState(
                        isVisible = mutableStateOf(false),
                        uiDataState = mutableStateOf(null)
                    )
                }
            } else {
                ClassProvidersState(
                    isVisible = mutableStateOf(false),
                    uiDataState = mutableStateOf(null)
                )

            }
            // An icon URL from the estimate wins. Without one, a surge estimate gets the surge
            // icon chosen by isOutsideIsrael, and anything else, including a missing estimate,
            // gets no icon.
            val infoIcon = if (estimate?.iconUrl().isNullOrEmpty()) {
                if (estimate?.isSurge() == true) {
                    if (ApplicationSettings.getInstance().isOutsideIsrael) {
                        IconSource.SurgeIconUK
                    } else {
                        IconSource.SurgeIconIL
                    }
                } else {
                    null
                }
            }
            else {
                IconSource.UrlIcon(estimate?.iconUrl() ?: "")
            }

            ClassListItemState(
                title = mutableStateOf(c.name),
                subTitle = mutableStateOf(description),
                descriptionTitle = mutableStateOf(c.getShortDescription() ?: ""),
                passengerCount = mutableIntStateOf(
                    if (!data.carClass.isSpecialCategory) {
                        // Special categories and classes without a seat count show 0 passengers.
                        data.carClass.classMaxSeats ?: 0
                    } else {
                        0
                    }
                ),
                userPriceLabel = mutableStateOf(
                    (estimate?.fullPrice ?: "").trim()
                ),
                isPriceOnShimmer = mutableStateOf(isAggregatedTrigger),
                priceImage = mutableStateOf(infoIcon),
                imageUrl = mutableStateOf(squareIcon),
                highlightedText = mutableStateOf(place),
                providersState = mutableStateOf(providers),
                initialState = mutableStateOf(
                    when {
                        // The selected row is open even when its class is inactive; other rows are
                        // closed when active and disabled otherwise.
                        i == selectedDivision -> SheetState3.Open
                        c.isActive -> SheetState3.Close
                        else -> SheetState3.Disabled
                    }
                )
            )
        }
    }

    /**
     * The square layout's form of the rows: name, subtitle, icon, height and style only, with no
     * price or provider data.
     */
    private fun buildClassSquares(
        divisionList: List<CarClassSelection>,
        selectedDivision: Int,
        isFutureOrder: Boolean,
        meetAndGreetText: String
    ): List<ClassSquareViewState> {
        return divisionList.mapIndexed { i, data ->
            val c = data.carClass
            val description = when {
                // Future orders show an empty subtitle unless the class has meet-and-greet.
                isFutureOrder && c.isMeetAndGreetOn -> meetAndGreetText
                isFutureOrder -> ""
                else -> c.getDisplayEta() ?: ""
            }
            val squareIcon = if (c.isPickupDisabled || !c.isActive) {
                c.getThemedPickerInactiveIconUrl()
            } else {
                c.getThemedPickerIconUrl()
            }
            ClassSquareViewState(
                title = mutableStateOf(c.name),
                subtitle = mutableStateOf(description),
                imageUrl = mutableStateOf(squareIcon),
                heightRes = mutableIntStateOf(R.dimen.drawer_class_selector_view_height),
                style = mutableStateOf(
                    when {
                        i == selectedDivision -> StateStyle.Open
                        c.isActive -> StateStyle.Close
                        else -> StateStyle.Disabled
                    }
                )
            )
        }
    }

    /**
     * The two public no-ops are the initial callback values. The private pair below is installed
     * for Gone and Loading, so square taps are ignored in those modes.
     */
    fun ignoreInitialSquareCallback(event: SquareClickEvent) {
        //ignore btw
    }

    fun ignoreListItemCallback(event: ListClick) {
        //ignore btw
    }

    private fun ignoreSquareCallback(event: SquareClickEvent) {
        //ignore btw
    }

    private fun ignoreShimmerSquareCallback(event: SquareClickEvent) {
        //ignore btw
    }

    /**
     * Both emitters feed the same subjects as the list taps, so square taps go through the same
     * throttling and handling.
     */
    private fun emitDivisionClicked(divisionClickedParams: DivisionClickedParams) {
        Logger.debug("divisionClicked $divisionClickedParams")
        divisionClickSubject.onNext(divisionClickedParams)
    }

    private fun emitDisabledDivisionClicked(divisionClickedParams: DivisionClickedParams) {
        Logger.debug("disabledDivisionClicked $divisionClickedParams")
        disabledDivisionClickSubject.onNext(divisionClickedParams)
    }

    private fun dispatchSquareCallback(classes: List<CarClassSelection>, onClick: (DivisionClickedParams) -> Unit, onDisabled: (DivisionClickedParams) -> Unit, classSquareCallbackParams: SquareClickEvent) {
        // Positions at or past the end of the captured list are ignored.
        if (classes.size > classSquareCallbackParams.clickedPosition) {
            val classData = classes[classSquareCallbackParams.clickedPosition]
            // A click on the open square (ClassSquare reports it as Clicked) counts as a click on
            // the already selected class; a closed square's click (ClickedSelected) selects its
            // class. A click on a disabled square is routed to the disabled-class handler.
            val alreadySelected = classSquareCallbackParams is SquareClickEvent.Clicked
            val params =
                DivisionClickedParams(classData, classSquareCallbackParams.clickedPosition, alreadySelected)
            when (classSquareCallbackParams) {
                is SquareClickEvent.Clicked,
                is SquareClickEvent.ClickedSelected -> {
                    // Handle both Clicked and ClickedSelected
                    onClick.invoke(params)
                }

                is SquareClickEvent.ClickedDisabled -> {
                    onDisabled.invoke(params) // Handle ClickedDisabled
                }
            }
        }
    }

    /**
     * Applies one mode to the square layout; for Show, taps are bound to the two emitters.
     */
    private fun applyUiMode(uiMode: UiMode) {
        when (uiMode) {
            is UiMode.Loading -> {
                Logger.debug("class - classSelectorUiMode loading $uiMode")
                showShimmer()
            }

            is UiMode.Show -> {
                Logger.debug("class - classSelectorUiMode Show $uiMode")

                showClassList(
                    divisionList = uiMode.classes,
                    selectedDivision = uiMode.selectedPosition,
                    isFutureOrder = uiMode.isFutureOrder,
                    meetAndGreetText = uiMode.meetAndGreetText ?: "",
                    callbackClick = ::emitDivisionClicked,
                    callbackDisabled = ::emitDisabledDivisionClicked
                )
            }

            is UiMode.Gone -> {
                Logger.debug("class - classSelectorUiMode Gone")

                hideClassList()
            }
        }
    }

    /**
     * Updates the square layout in place. Visibility changes at once and the shimmer is hidden
     * after a delay; then the squares, the selection and a tap callback bound to this list are
     * set.
     */
    private fun showClassList(
        divisionList: List<CarClassSelection>,
        selectedDivision: Int,
        isFutureOrder: Boolean,
        meetAndGreetText: String,
        callbackClick: (DivisionClickedParams) -> Unit,
        callbackDisabled: (DivisionClickedParams) -> Unit
    ) {
        Logger.info("onClassSquareStateList selectedDivision $selectedDivision divisionListSize ${divisionList.size} isFutureOrder $isFutureOrder")
        // Clearing the flag first lets the delayed hide below take effect, unless showShimmer runs
        // before it.
        shimmerActive = false
        visible.value = true
        // Hide the shimmer shortly after, unless loading started again meanwhile
        HandlerCompat.postDelayed(Handler(Looper.getMainLooper()), {
            if (!shimmerActive) {
                shimmer.value = false
            }
        }, null, 200L)
        classSquares.value = buildClassSquares(divisionList, selectedDivision, isFutureOrder, meetAndGreetText)
        selectedIndex.value = selectedDivision
        squareCallback.value = { classSquareCallbackParams ->
            dispatchSquareCallback(
                divisionList,
                callbackClick,
                callbackDisabled,
                classSquareCallbackParams
            )
        }
    }

    /**
     * Hides the selector at once, shimmer included, with no delay, and stops square taps.
     */
    private fun hideClassList() {
        Logger.info("onGone")
        shimmerActive = false
        visible.value = false
        shimmer.value = false
        squareCallback.value = ::ignoreSquareCallback
    }

    /**
     * Shows the shimmer at once and ignores square taps until a Show or Gone mode replaces the
     * callback.
     */
    private fun showShimmer() {
        Logger.info("onShimmer")
        shimmerActive = true
        visible.value = true
        shimmer.value = true
        squareCallback.value = ::ignoreShimmerSquareCallback
    }

}

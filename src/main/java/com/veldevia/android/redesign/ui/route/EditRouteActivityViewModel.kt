/*
 * Backs a screen where the user reorders, edits, adds and deletes the pickup, stops and
 * destination of an order, previews each change on a map, and then either commits the result to
 * the order flow or discards it. Everything is wired in onCreate as Rx streams. Click subjects fed
 * by Compose callbacks and by search-screen results mutate the shared routeItems list, and every
 * mutation republishes the visible addresses on visibleRouteItems. That subject drives the map
 * preview, is compared with the snapshot in routeItemsState to decide whether back needs a
 * confirmation dialog, and is read on Done to build the order triggers. Every exit goes through
 * discardSubject, which closes the screen.
 */
package com.veldevia.android.redesign.ui.route

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.DraggableItem as RouteListItem
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.route.compose.MapState
import com.veldevia.android.redesign.ui.route.compose.RouteState
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressScreenType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.CombineHelper
import unnamed.EditRouteGeocode
import unnamed.EditRouteListState
import unnamed.EditRouteScreenNavigator
import unnamed.GettFlow
import unnamed.ItemPosition
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.OrderConfirmationViewModel
import unnamed.PushRepository
import unnamed.ReorderableListState
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

/**
 * Takes the order flow from gettFlow and the map and container side from editRouteScreenNavigator;
 * the remaining constructor arguments only pass through to BaseViewModelActivities.
 */
class EditRouteActivityViewModel(
    application: Application,
    private val gettFlow: GettFlow,
    private val editRouteScreenNavigator: EditRouteScreenNavigator,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<RouteState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    /**
     * Source of the edit-route media (title, Done text, dialog texts) and of the
     * media-and-settings read when a search screen is opened.
     */
    private val mediaSettingsSource: OrderConfirmationViewModel = gettFlow.actionProcessor
    /**
     * Supplies the initial route as a triple of pickup, destination and stop points, and receives
     * the batched triggers built on Done.
     */
    private val orderInteractor: OrderFlowFacade = gettFlow.rideStateInteractor

    override fun createDefaultComposeState(): RouteState {
        return createComposeState()
    }

    /**
     * Starts with an empty title and a list state built from true and a null reorderable state,
     * whose size callback ignores its argument. onCreate replaces the title from media and
     * replaces the list state once the first route arrives. The back action feeds backPressed, so
     * the close-or-dialog decision is made there.
     */
    fun createComposeState(): RouteState {
        return RouteState(
            appBar = mutableStateOf(
                AppBarState(
                    title = mutableStateOf(NativeText.empty()),
                    onBackAction = mutableStateOf({ triggerBackPressed() }),
                )
            ),
            editRouteListState = mutableStateOf(
                EditRouteListState(true, null) { },
            ),
        )
    }

    /**
     * Single mutable list of rows backing the reorderable UI. Every handler below mutates it in
     * place, and the address lists are derived from it through filterVisibleRouteItems after each
     * change.
     */
    private val routeItems = mutableStateListOf<RouteListItem>()

    /**
     * Rows clicked for editing arrive here and rows clicked for deletion on deleteClicks; both are
     * fed by the callbacks handed to initRouteListItems.
     */
    private val editAddressClicks = PublishSubject.create<RouteListItem.DraggableItemIconTextAction>()
    private val deleteClicks = PublishSubject.create<RouteListItem.DraggableItemIconTextAction>()
    private val addStopClicks = PublishSubject.create<Any>()
    private val doneClicks = PublishSubject.create<Any>()
    /**
     * Last reported container size. Its default of 0 means withLatestFrom in the map subscription
     * always has a value, so a route pushed before the first measurement shows Loading(0).
     */
    private val containerSize = BehaviorSubject.createDefault(0)
    private val routeChanges = PublishSubject.create<Any>()
    /**
     * Snapshot of the visible addresses taken once, at initial load; it does not change afterwards
     * and is the baseline for routeUnchanged.
     */
    private val routeItemsState = BehaviorSubject.createDefault(emptyList<EditRouteGeocode>())
    /**
     * Current visible addresses after every edit. Both subjects start as empty lists, so
     * routeUnchanged is true before the first load and a back press then closes the screen without
     * a dialog.
     */
    private val visibleRouteItems = BehaviorSubject.createDefault(emptyList<EditRouteGeocode>())

    private val backPressed = PublishSubject.create<Unit>()

    /**
     * Public so the search-screen result callbacks can feed it; a new stop's address arrives here,
     * and an edited address arrives on editAddressSubject.
     */
    val newAddressSubject = PublishSubject.create<AddressType>()
    val editAddressSubject = PublishSubject.create<AddressType>()

    private val discardSubject = PublishSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // true comes only from a saved Done. The confirmation screen is opened only when the route
        // was edited from the confirmation flow, but the screen closes on every emission. Nothing
        // is emitted until gettFlow.observeStates() has produced a value.
        discardSubject
            .withLatestFrom(gettFlow.observeStates())
            .doOnNext { (discardChanges, state) ->
                if (discardChanges && state.hasConfirmationInHistory()) {
                    gettFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                }
            }
            .subscribe {
                composeState.closeScreen()
            }
            .let { addDisposable(it) }

        // true while the edited route still equals the initial one
        val routeUnchanged = CombineHelper
            .combineLatest(routeItemsState, visibleRouteItems)
            .map { (initialItems, currentItems) -> initialItems == currentItems }

        // Shared by the title, Done action, initial load, back and Done handlers. Back and Done
        // combine with it through withLatestFrom, so their presses are dropped until media has
        // emitted once.
        val editRouteMediaUpdates = mediaSettingsSource.observeOrderMedia()
            .map { media -> media.editRoute }
            .shareInScope()

        // distinctUntilChanged keeps the app bar title from being rewritten when media re-emits
        // the same text.
        editRouteMediaUpdates
            .map { media -> media.title.toNativeText() }
            .distinctUntilChanged()
            .shareInScope()
            .subscribe { title ->
                composeState.appBarState.value.title.value = title
            }
            .let { addDisposable(it) }

        // The enabled flag is computed from routeItems when media emits, not on each route edit;
        // the action's click always pushes true into doneClicks.
        editRouteMediaUpdates
            .map { media ->
                ActionState.Action(
                    media.doneButtonText.toNativeText(),
                    isDoneOnRouteEnabled(routeItems),
                ) { doneClicks.onNext(true) }
            }
            .shareInScope()
            .subscribe { action ->
                composeState.appBarState.value.textAction.value = action
            }
            .let { addDisposable(it) }

        // take(1) means only the first route and media pair builds the list; later route emissions
        // from orderInteractor do not rebuild it while the screen is open. Quadruple flattens the
        // route triple and the media into one destructurable value.
        CombineHelper
            .combineLatest(orderInteractor.getRouteDataFlow(), editRouteMediaUpdates)
            .map { (route, media) -> Quadruple(route.first, route.second, route.third, media) }
            .take(1)
            .doOnNext { Logger.log("editRouteData $it") }
            .map { (pickupData, destinationData, stopPoints, media) ->
                initRouteListItems(
                    media,
                    pickupData,
                    stopPoints,
                    destinationData,
                    { listItem -> editAddressClicks.onNext(listItem) },
                    { listItem -> deleteClicks.onNext(listItem) },
                    { addStopClicks.onNext(true) },
                )
            }
            .subscribe { items ->
                Logger.log("initRouteListItems $items")
                // The contents are replaced in place, so the list object handed to
                // ReorderableListState below is the same one every handler mutates.
                routeItems.clear()
                routeItems.addAll(items)

                // The second lambda accepts a drag target only if an item exists at its index and
                // that item's isDraggable is true; getOrNull turns an out-of-range index into
                // false. Container size reports go into containerSize.
                composeState.editRouteListState.value = EditRouteListState(
                    false,
                    ReorderableListState(
                        routeItems,
                        { from, to -> moveRouteItem(to, from) },
                        { draggedOver, _ ->
                            routeItems.getOrNull(draggedOver.index)?.isDraggable?.value == true
                        },
                    ),
                ) { size -> containerSize.onNext(size) }

                val visibleRoutes = filterVisibleRouteItems(routeItems)

                // Both subjects receive the same list, so the route starts as unchanged; from here
                // on only visibleRouteItems is updated.
                routeItemsState.onNext(visibleRoutes)
                visibleRouteItems.onNext(visibleRoutes)
            }
            .let { addDisposable(it) }

        // Taps pass through throttleOnClick(400L) before the current media and settings are
        // attached.
        addStopClicks.throttleOnClick(400L)
            .doOnNext { Logger.log("addStopClick") }
            .withLatestFrom(mediaSettingsSource.observeMediaAndSettings())
            .map { (_, mediaAndSetting) -> mediaAndSetting }
            .subscribe { mediaAndSetting ->
                Logger.log("onAddNewStopClicked")

                // the new stop goes in place of the first item without an address
                val emptyRouteItem = routeItems.firstOrNull { !it.isVisible.value }
                // When every item is visible, emptyRouteItem is null and indexOf returns -1, which
                // is passed to AddStopPoint as it is.
                val itemIndex = routeItems.indexOf(emptyRouteItem)
                val addStopPoint = SearchAddressScreenType.AddStopPoint(itemIndex)

                // The result callback forwards only a non-null addressType; a result without one
                // emits nothing, so the route stays as it was.
                composeState.openActivity(
                    ScreenDestination.EditSearchAddress(
                        SearchAddressModes.EditSearchAddressParams(
                            mode = SearchAddressModes.OrderFlow(
                                SearchAddressModes.SearchAddressScreenOrigin.ROUTE,
                                SearchAddressModes.SearchAddressScreenFlow.ROUTE,
                                addStopPoint,
                                SearchAddressModes.OrderFlow.createTexts(
                                    addStopPoint,
                                    mediaAndSetting.media
                                ),
                                SearchAddressModes.OrderFlow.DEFAULT_MAP_ZOOM,
                                true,
                            ),
                            onActivityResultCallback = { result ->
                                result.addressType?.let(newAddressSubject::onNext)
                            }
                        )
                    )
                )
            }
            .let { addDisposable(it) }

        deleteClicks.throttleOnClick(400L)
            .subscribe { item ->
                Logger.log("onRouteItemDeleteClicked $item")

                // processOnDeleteRouteAddress changes routeItems and the compose state. The
                // visible list is recomputed afterwards so the map, back and Done all see the
                // deletion.
                processOnDeleteRouteAddress(routeItems, item, composeState)

                val visibleRoutes = filterVisibleRouteItems(routeItems)

                visibleRouteItems.onNext(visibleRoutes)
            }
            .let { addDisposable(it) }

        // Rows without a payload are ignored; the payload is cast to EditRouteGeocode to get the
        // address to prefill.
        editAddressClicks.throttleOnClick(400L)
            .filter { it.payload != null }
            .map { item ->
                val itemAddress = (item.payload as EditRouteGeocode).gettAddress
                // The position is looked up in the live list at click time, so it reflects any
                // reorder made earlier.
                val itemIndex = routeItems.indexOf(item)

                // Index 0 is the pickup. Any other index, the last row included, opens as a stop
                // point at that position; for example, the third row gives EditStopPoint(position
                // = 2).
                if (itemIndex == 0) {
                    SearchAddressScreenType.EditPickup(itemAddress)
                } else {
                    SearchAddressScreenType.EditStopPoint(
                        position = itemIndex,
                        address = itemAddress
                    )
                }
            }
            .withLatestFrom(mediaSettingsSource.observeMediaAndSettings())
            .subscribe { (screenType, mediaAndSetting) ->
                Logger.log("onRouteItemClicked $screenType")

                // Opens the same search screen as Add stop, but results go to editAddressSubject,
                // so they replace an existing address instead of inserting one.
                composeState.openActivity(
                    ScreenDestination.EditSearchAddress(
                        SearchAddressModes.EditSearchAddressParams(
                            mode = SearchAddressModes.OrderFlow(
                                SearchAddressModes.SearchAddressScreenOrigin.ROUTE,
                                SearchAddressModes.SearchAddressScreenFlow.ROUTE,
                                screenType,
                                SearchAddressModes.OrderFlow.createTexts(
                                    screenType,
                                    mediaAndSetting.media
                                ),
                                SearchAddressModes.OrderFlow.DEFAULT_MAP_ZOOM,
                                true,
                            ),
                            onActivityResultCallback = { result ->
                                result.addressType?.let(editAddressSubject::onNext)
                            }
                        )
                    )
                )
            }
            .let { addDisposable(it) }

        // Back reads the latest unchanged flag and media: an unchanged route closes at once, and a
        // changed one opens the discard dialog.
        backPressed
            .withLatestFrom(CombineHelper.combineLatest(routeUnchanged, editRouteMediaUpdates))
            .map { (_, data) -> data }
            .doOnNext { Logger.log("backPressedData $it") }
            .subscribe { (shouldBackPress, editRouteMedia) ->
                Logger.log("onBackPressed $shouldBackPress")

                when {
                    shouldBackPress -> {
                        // false closes the screen without going to confirmation, since that
                        // navigation runs only for true.
                        discardSubject.onNext(false)
                    }

                    else -> {
                        AnalyticsEventTracker.getInstance().trackDiscardChangesDialogShown()
                        // The callbacks run in this order: dismiss hides the dialog; discard logs
                        // the action and closes with false; keep editing only logs the action.
                        composeState.showBasicDialog(
                            createDiscardRouteChangesDialog(
                                editRouteMedia,
                                { composeState.hideDialog() },
                                {
                                    AnalyticsEventTracker.getInstance()
                                        .trackDiscardChangesDialogAction("Discard_changes")
                                    discardSubject.onNext(false)
                                },
                                {
                                    AnalyticsEventTracker.getInstance()
                                        .trackDiscardChangesDialogAction("Keep_editing")
                                },
                            )
                        )
                    }
                }
            }
            .let { addDisposable(it) }

        // Results are handled 200 ms later on the Android main thread, so routeItems is changed
        // there whatever thread the callback came from.
        newAddressSubject.delay(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { newAddress ->
                Logger.log("onNewAddress $newAddress")

                // addNewRouteAddress places the address into routeItems; the visible list is then
                // recomputed so the map and Done see the new stop.
                addNewRouteAddress(
                    routeItems,
                    newAddress,
                    composeState
                )

                val visibleRoutes = filterVisibleRouteItems(routeItems)

                visibleRouteItems.onNext(visibleRoutes)
            }
            .let { addDisposable(it) }

        // Mirrors the new-address path, but mapNewRouteAddress updates an existing row instead of
        // filling an empty one.
        editAddressSubject.delay(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { editAddress ->
                Logger.log("onEditAddress $editAddress")

                mapNewRouteAddress(
                    routeItems,
                    editAddress,
                    composeState
                )

                val visibleRoutes = filterVisibleRouteItems(routeItems)

                visibleRouteItems.onNext(visibleRoutes)
            }
            .let { addDisposable(it) }

        // Done reads the latest visible addresses and media, so rows that filterVisibleRouteItems
        // leaves out are never sent to the order.
        doneClicks.throttleOnClick(400L)
            .withLatestFrom(CombineHelper.combineLatest(visibleRouteItems, editRouteMediaUpdates))
            .map { (_, data) -> data }
            .doOnNext { Logger.log("doneClickData $it") }
            .subscribe { (visibleRouteItems, editRouteMedia) ->
                Logger.log("onDoneClicked")
                // Two consecutive stops at the same place show a dialog and save nothing
                // (EditRouteUtil.isRouteValid compares the addresses' points).
                val isAlreadyRoute =
                    isRouteValid(visibleRouteItems.map { it.gettAddress.geocode })

                // The validity check runs before the size checks, so it also sees an empty or
                // one-item list.
                if (!isAlreadyRoute) {
                    composeState.showBasicDialog(
                        createHasConsecutiveDuplicatesDialog(editRouteMedia) {
                            composeState.hideDialog()
                        }
                    )

                } else if (visibleRouteItems.isEmpty() || visibleRouteItems.size == 1) {
                    // Zero or one address is not a route: nothing is saved and the screen stays
                    // open.
                    return@subscribe

                } else if (visibleRouteItems.size == 2) {
                    // With two addresses the first becomes the pickup and the second the
                    // destination, and stop points are reset to an empty list with the Reset
                    // source.
                    val data = mutableListOf<OrderDataInteractor.OrderTrigger>().apply {
                        add(
                            OrderDataInteractor.OrderTrigger.PickupUpdated(
                                visibleRouteItems[0].gettAddress,
                                OrderDataInteractor.PickupTriggerSource.EditRouteScreen
                            )
                        )

                        add(
                            OrderDataInteractor.OrderTrigger.DestinationUpdated(
                                visibleRouteItems[1].gettAddress,
                                OrderDataInteractor.DestinationTriggerSource.EditRouteScreen
                            )
                        )

                        add(
                            OrderDataInteractor.OrderTrigger.StopPointsUpdated(
                                emptyList(),
                                OrderDataInteractor.StopPointsTriggerSource.Reset
                            )
                        )
                    }

                    // All three triggers are handed over in a single onMultipleTriggers call.
                    orderInteractor.onMultipleTriggers(data)

                    // true lets the close path go on to the confirmation screen when the flow
                    // history contains one.
                    discardSubject.onNext(true)
                } else {

                    // With three or more addresses, for example [P, S1, S2, D], P becomes the
                    // pickup and D the destination. subList(1, 3) gives the stops [S1, S2]; its
                    // end index is exclusive, so neither endpoint is repeated.
                    val lastAddress = visibleRouteItems[visibleRouteItems.lastIndex].gettAddress
                    val stopPointsActions = visibleRouteItems.subList(1, visibleRouteItems.lastIndex)
                        .map { it.gettAddress }

                    val data = mutableListOf<OrderDataInteractor.OrderTrigger>().apply {
                        add(
                            OrderDataInteractor.OrderTrigger.PickupUpdated(
                                visibleRouteItems[0].gettAddress,
                                OrderDataInteractor.PickupTriggerSource.EditRouteScreen
                            )
                        )

                        add(
                            OrderDataInteractor.OrderTrigger.DestinationUpdated(
                                lastAddress,
                                OrderDataInteractor.DestinationTriggerSource.EditRouteScreen
                            )
                        )

                        add(
                            OrderDataInteractor.OrderTrigger.StopPointsUpdated(
                                stopPointsActions,
                                OrderDataInteractor.StopPointsTriggerSource.EditRouteScreen
                            )
                        )
                    }

                    orderInteractor.onMultipleTriggers(data)

                    discardSubject.onNext(true)
                }
            }
            .let { addDisposable(it) }

        // Every size report, including the initial 0, is forwarded to the navigator.
        containerSize
            .subscribe { size ->
                Logger.log("onRouteContainerSizeChanged $size")
                editRouteScreenNavigator.setContainerSize(size)
            }
            .let { addDisposable(it) }

        // Reorders come in through routeChanges; this handler recomputes the visible list the same
        // way the other edit paths do.
        routeChanges.subscribe { _ ->
            val visibleRoutes = filterVisibleRouteItems(routeItems)

            visibleRouteItems.onNext(visibleRoutes)
        }
            .let { addDisposable(it) }

        // throttleLast emits only the newest list at the end of each 400 ms window, so a burst of
        // edits produces one showRoute call.
        visibleRouteItems.throttleLast(400L, TimeUnit.MILLISECONDS)
            .withLatestFrom(containerSize)
            .subscribe { (items, size) ->
                Logger.log("visibleRouteUpdates $items")

                // The map shows Loading with the current container size until routeSetUpdates
                // reports true below.
                composeState.mapState.value = MapState.Loading(size)

                editRouteScreenNavigator.showRoute(items)
            }
            .let { addDisposable(it) }

        // update route state when set
        editRouteScreenNavigator.routeSetUpdates()
            .throttleLast(400L, TimeUnit.MILLISECONDS)
            .filter { it }
            .subscribe { _ ->
                Logger.log("Route is Set")

                // Only true emissions from the navigator end loading; the throttle collapses rapid
                // set events into one.
                composeState.mapState.value = MapState.Idle
            }
            .let { addDisposable(it) }

    }

    /**
     * Called by the reorderable list with the target first, matching the swapped lambda arguments
     * above. The target index applies to the list after removal: with [A, B, C, D], moving from 1
     * to 3 removes B to give [A, C, D], then inserts at 3, yielding [A, C, D, B].
     */
    fun moveRouteItem(to: ItemPosition, from: ItemPosition) {
        AnalyticsEventTracker.getInstance().trackRouteReordered()

        routeItems.add(
            index = to.index,
            element = routeItems.removeAt(from.index)
        )

        // processOnRouteChanged runs on the reordered list before routeChanges recomputes the
        // visible addresses.
        processOnRouteChanged(routeItems, composeState)

        routeChanges.onNext(true)
    }

    /**
     * Fed by the app bar back action set in createComposeState.
     */
    private fun triggerBackPressed() = backPressed.onNext(Unit)

}

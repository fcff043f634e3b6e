package com.veldevia.android.redesign.ui.route

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.DraggableItem
import com.veldevia.android.redesign.ui.composeables.ImageState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.route.compose.RouteState
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.gettdesign.R
import com.google.android.gms.maps.model.LatLng
import java.util.UUID
import unnamed.AnalyticsEventTracker
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.EditRouteGeocode
import unnamed.EditRouteMedia
import unnamed.GeocodeAddressFormatter
import unnamed.Logger
import unnamed.MapHelper
import unnamed.ScreenHelper

//region Route list item setup. Mapping GettAddress list to the DraggableItem list

/**
 * Initializes the list of address rows as draggable items in the route editing UI.
 *
 * This function maps provided address data (pickup, stop points, destination) into a list of
 * `DraggableItemIconTextAction` rows, each configurable with actions like click and delete.
 * Additionally, it appends a non-draggable "Add Stop" button to the list.
 *
 * Used to dynamically render the editable route view where users can reorder or remove stops.
 *
 * @param media Provides the texts of the "Add Stop" button.
 * @param pickupData [GettAddressData] representing the starting location. Can be Data or Empty.
 * @param stopPointsData List of [GettAddress] representing intermediate stops along the route.
 * @param destinationData [GettAddressData] representing the final destination. Can be Data or Empty.
 * @param onItemClick Callback invoked when a route stop is clicked (opens search input dialog).
 * @param onDeleteClick Callback invoked when the delete icon is pressed on a route stop.
 * @param onAddNewStopClick Callback invoked when the "Add Stop" button is clicked.
 *
 * @return A list of [DraggableItem.DraggableItemIconTextAction] and one [DraggableItem.NonDraggableItem]
 *         at the end, representing the full UI list.
 */
fun initRouteListItems(
    media: EditRouteMedia,
    pickupData: GettAddressData,
    stopPointsData: List<GettAddress>,
    destinationData: GettAddressData,
    onItemClick: (DraggableItem.DraggableItemIconTextAction) -> Unit,
    onDeleteClick: (DraggableItem.DraggableItemIconTextAction) -> Unit,
    onAddNewStopClick: (DraggableItem.NonDraggableItem) -> Unit
): List<DraggableItem> {
    val appBarItems: MutableList<DraggableItem.DraggableItemIconTextAction> =
        mutableListOf<DraggableItem.DraggableItemIconTextAction>().apply {
            // Five hidden slots are created once. The functions here only refill, clear or move
            // them, never add or remove one, so the list stays at five draggable slots plus the
            // add button.
            repeat(MAX_VISIBLE_ROUTE_ADDRESS_ITEMS) {
                this.add(createStubAddressListItems(onItemClick = onItemClick, onDeleteClick = onDeleteClick))
            }
        }

    // first visible item is pickup address, the only required field by the domain
    val pickupAddress = when (pickupData) {
        is GettAddressData.Data -> pickupData.address
        // With no pickup, the payload is null, so slot 0 stays hidden and not draggable.
        GettAddressData.Empty -> null
    }
    // Passing 0 as lastVisibleIndex is harmless, because position 0 is matched as pickup before
    // the destination check.
    mapToRouteAddressListItem(
        appBarItems[0],
        position = 0,
        lastVisibleIndex = 0,
        geocode = pickupAddress?.let { EditRouteGeocode(it, 0) }
    )

    // set stop points if exists
    stopPointsData.forEachIndexed { index: Int, address: GettAddress ->
        mapToRouteAddressListItem(
            appBarItems[index + 1],
            position = index + 1,
            -1,
            EditRouteGeocode(address, index + 1)
        )
    }

    // set destination address if exists
    val destinationAddress = when (destinationData) {
        is GettAddressData.Data -> destinationData.address
        is GettAddressData.Empty -> null
    }
    // this also allows to position the destination in correct position based on the last valid index
    val freeIndex = appBarItems.indexOfFirst { !it.isVisible.value }
    // This needs a hidden slot left over, so the pickup plus stop points must stay below five.
    // With two stops freeIndex is 3. If the pickup is empty, slot 0 stays hidden and is picked
    // here.
    mapToRouteAddressListItem(
        appBarItems[freeIndex],
        position = freeIndex,
        lastVisibleIndex = freeIndex,
        destinationAddress?.let { EditRouteGeocode(it, freeIndex) }
    )

    // The count includes the destination. The add button shows only while a slot is still free.
    val numVisibleElements = appBarItems.filter { it.isVisible.value }.size
    val addBtn = createAddNewStopBtn(
        media,
        isVisible = numVisibleElements < MAX_VISIBLE_ROUTE_ADDRESS_ITEMS,
        onAddNewStopClick
    )
    // The add-stop button goes last. The other functions here treat the last element as that
    // button and every earlier one as a draggable slot.
    return appBarItems + addBtn
}

//endregion

//region Edit route action callbacks

/**
 * Processes a change in the editable route state and updates internal logic accordingly.
 *
 * This function is called whenever the route list is modified (e.g., via drag and drop).
 * It determines the last visible route address index, reassigns payloads and UI properties
 * to each route item based on its new position, and updates the "Done" button state.
 *
 * It ensures the UI correctly reflects the updated order and visibility of route stops.
 *
 * @param route A reordered list of [DraggableItem] representing the current route.
 * @param editRouteScreenState The current app bar state that manages UI actions like "Done".
 */
fun processOnRouteChanged(
    route: SnapshotStateList<DraggableItem>,
    editRouteScreenState: RouteState
) {
    // Only draggable items are considered, so a visible add-stop button is never taken as the
    // destination.
    val lastVisibleIndex = route.indexOfLast { it is DraggableItem.DraggableItemIconTextAction && it.isVisible.value }

    // excluding the non data item array
    route.forEachIndexed { index: Int, item: DraggableItem ->
        if (index < route.lastIndex) {
            // This cast relies on every item except the last being a draggable slot.
            mapToRouteAddressListItem(
                item = item as DraggableItem.DraggableItemIconTextAction,
                position = index,
                lastVisibleIndex,
                geocode = item.payload as? EditRouteGeocode
            )
        }
    }

    manageDoneOnRouteVisibility(route, editRouteScreenState)
}

/**
 * Handles the logic to delete a route address item and re-order the remaining items.
 *
 * When a user deletes an item from the list, this function:
 * - Resets the deleted item's UI state and payload.
 * - Moves it to the deletion position (index 4).
 * - Reorders all remaining visible items based on their new positions.
 * - Updates the visibility of the "Add Stop" button and "Done" button.
 * - Tracks whether the deleted item was the destination for analytics.
 *
 * @param route The full list of route items including the non-draggable "add stop" button.
 * @param item The item being deleted.
 * @param editRouteScreenState Controls state for the app bar and visibility logic.
 */
fun processOnDeleteRouteAddress(
    route: SnapshotStateList<DraggableItem>,
    item: DraggableItem.DraggableItemIconTextAction,
    editRouteScreenState: RouteState
) {
    // when deleting an item, its data is cleared and then it's moved to the end of the list as buffer until reorder
    item.iconRes.value = ImageState.ResourceState(com.veldevia.android.R.drawable.empty, "empty")
    // These are the same values a stub slot starts with. Position -1 means no delete icon and an
    // empty accessibility label.
    item.deleteIconRes.value = getDeleteIconResByPosition(-1)
    item.isVisible.value = getIsRouteItemVisible(null)
    item.isDraggable.value = getIsRouteItemDraggable(null)
    item.title.value = getRouteAddressTitle(null)
    item.iconAccessibility.value = getRouteIconAccessibility(-1)
    item.payload = null

    val oldPosition = route.indexOf(item)
    val destination = route.findLast { it is DraggableItem.DraggableItemIconTextAction && it.isVisible.value }
    // This is counted after the reset above, so the deleted item is left out. The count minus one
    // is the destination index once visible items are packed from 0. For example, pickup, two
    // stops and a destination with one stop deleted gives 3, so the destination is at 2.
    val destinationOldPosition = route.count { it is DraggableItem.DraggableItemIconTextAction && it.isVisible.value }

    // With six items, removeAt leaves five, so inserting at LAST_ROUTE_ADDRESS_INDEX (4) puts the
    // cleared item right before the add-stop button, which stays last.
    route.add(LAST_ROUTE_ADDRESS_INDEX, route.removeAt(oldPosition)) // move item to the end to be a buffer

    // Slot 4 now holds the cleared item and is excluded. The remaining visible items are
    // renumbered 0, 1, 2 in list order.
    val subList = route.subList(0, LAST_ROUTE_ADDRESS_INDEX).filter { it.isVisible.value }
    subList.forEachIndexed { index: Int, item: DraggableItem ->
        // if a route item is moved, the index that was set on init is outdated
        // so after removing an item, every other one is aligned to the previous items in the list
        mapToRouteAddressListItem(
            item = item as DraggableItem.DraggableItemIconTextAction,
            position = index,
            lastVisibleIndex = destinationOldPosition - 1,
            geocode = item.payload as? EditRouteGeocode
        )
    }

    // update state of add route button
    manageAddRouteButtonVisibility(route)

    // visibility of finish editing route on click "Done" button
    manageDoneOnRouteVisibility(route, editRouteScreenState)

    // track whether the deleted element was the last element
    val isDestinationDeleted = oldPosition == route.indexOf(destination) + 1
    // The destination was found before the move, but its index is read after it. For example,
    // deleting the destination at 3 leaves the last visible item at 2, and 3 == 2 + 1. Deleting a
    // stop at 1 moves a destination at 3 down to 2, so 2 + 1 != 1.
    manageOnDeleteAnalytics(isDestinationDeleted)
}

//endregion

//region Add a new route address

fun addNewRouteAddress(route: SnapshotStateList<DraggableItem>, newAddress: AddressType, editRouteScreenState: RouteState) {
    if (route.isEmpty()) return

    // This is computed before any slot changes, so it points at the current destination.
    val lastVisibleIndex = route.indexOfLast { it is DraggableItem.DraggableItemIconTextAction && it.isVisible.value }
    val destination = route.getOrNull(lastVisibleIndex)
    val destinationData = (destination as? DraggableItem.DraggableItemIconTextAction)?.payload as? EditRouteGeocode
    // based on this assumption it's made, that the next destination item is the next one
    val newDestinationIndex = lastVisibleIndex + 1
    // This is a draggable slot only while fewer than five addresses are visible. At five, the next
    // index is the add-stop button.
    val newDestination = route[newDestinationIndex]

    // case where only the pickup is visible in the list
    if (lastVisibleIndex == 0) {
        // With only the pickup shown, the new address fills slot 1 and becomes the destination.
        mapToRouteAddressListItem(
            newDestination as DraggableItem.DraggableItemIconTextAction,
            position = newDestinationIndex,
            lastVisibleIndex = newDestinationIndex,
            geocode = EditRouteGeocode(newAddress.gettAddress, newDestinationIndex)
        )
    } else {
        // Otherwise the new address takes the current destination slot as a stop, because
        // lastVisibleIndex is passed as the next index. The old destination payload then moves one
        // slot down. For example, pickup, destination becomes pickup, new stop, destination.
        mapToRouteAddressListItem(
            destination as DraggableItem.DraggableItemIconTextAction,
            position = lastVisibleIndex,
            lastVisibleIndex = newDestinationIndex,
            geocode = EditRouteGeocode(newAddress.gettAddress, newDestinationIndex)
        )

        // from old destination to new destination
        mapToRouteAddressListItem(
            newDestination as DraggableItem.DraggableItemIconTextAction,
            position = newDestinationIndex,
            lastVisibleIndex = newDestinationIndex,
            geocode = destinationData // set the old stored destination including the old address
        )
    }

    // update state of add route button based on route changed state
    manageAddRouteButtonVisibility(route)

    // visibility of finish editing route on click "Done" button
    manageDoneOnRouteVisibility(route, editRouteScreenState)
}

//endregion

//region Map/Post data to route item

/**
 * Updates the presentation model of a [DraggableItem.DraggableItemIconTextAction]
 * to reflect a new or updated route address.
 *
 * This includes updating the icon, delete icon, visibility, drag capability, text,
 * accessibility label, and payload (i.e., the [EditRouteGeocode]).
 *
 * Used when initializing or updating route stops in the UI.
 *
 * @param item The target draggable UI component to be updated.
 * @param position The logical position of the item in the route (0-based).
 * @param lastVisibleIndex The last visible index used to determine the destination icon.
 * @param geocode The [EditRouteGeocode] data containing address info and location.
 */
fun mapToRouteAddressListItem(
    item: DraggableItem.DraggableItemIconTextAction,
    position: Int,
    lastVisibleIndex: Int,
    geocode: EditRouteGeocode?
) {
    item.iconRes.value = getRouteStopIconResByPosition(position, lastVisibleIndex)
    item.deleteIconRes.value = getDeleteIconResByPosition(position)
    item.isVisible.value = getIsRouteItemVisible(geocode)
    item.isDraggable.value = getIsRouteItemDraggable(geocode)
    item.title.value = getRouteAddressTitle(geocode)
    item.iconAccessibility.value = getRouteIconAccessibility(position)
    item.payload = geocode
}

/**
 * This overwrites an existing slot instead of inserting one. Visibility can still change if the
 * slot was hidden.
 */
fun mapNewRouteAddress(route: SnapshotStateList<DraggableItem>, newAddress: AddressType, editRouteScreenState: RouteState) {
    if (route.isEmpty()) return

    // always the destination is the last one
    val lastVisibleIndex = route.indexOfLast { it is DraggableItem.DraggableItemIconTextAction && it.isVisible.value }
    // lastVisibleIndex is taken before the update, so the destination icon follows the current
    // last visible slot.
    when (newAddress) {
        is AddressType.Pickup -> {
            mapToRouteAddressListItem(route[0] as DraggableItem.DraggableItemIconTextAction, 0, lastVisibleIndex, EditRouteGeocode(newAddress.gettAddress, 0))
        }
        is AddressType.StopPoint -> {
            val position = newAddress.position
            // The stop position is used directly as the list index and as the displayed position.
            mapToRouteAddressListItem(route[position] as DraggableItem.DraggableItemIconTextAction, position, lastVisibleIndex, EditRouteGeocode(newAddress.gettAddress, position))
        }
        is AddressType.Destination -> {
            val destinationIndex = lastVisibleIndex.coerceAtLeast(1)
            mapToRouteAddressListItem(route[destinationIndex] as DraggableItem.DraggableItemIconTextAction, destinationIndex, destinationIndex, EditRouteGeocode(newAddress.gettAddress, destinationIndex))
        }
    }

    // update state of add route button based on route changed state
    manageAddRouteButtonVisibility(route)

    // visibility of finish editing route on click "Done" button
    manageDoneOnRouteVisibility(route, editRouteScreenState)
}

/**
 * -1 marks a cleared item and gets an empty label.
 */
private fun getRouteIconAccessibility(position: Int): String = when (position) {
    -1 -> "" // cleared item
    0 -> "Pickup"
    else -> "Stop $position"
}

// should be accessible only when the tapped route item is an actual stop, and not an "add new stop" button (which is not draggable anyway)
private fun getIsRouteItemDraggable(payload: EditRouteGeocode?): Boolean = payload != null

/**
 * Visibility and dragging both depend only on the payload, so a row is shown exactly when it
 * carries an address.
 */
private fun getIsRouteItemVisible(payload: EditRouteGeocode?): Boolean = payload != null

// providing payload as null means it's a reset state
private fun getRouteAddressTitle(payload: EditRouteGeocode?): String =
    payload?.gettAddress?.text ?: ""

/**
 * -1 is a cleared item and 0 is the pickup. Neither shows a delete icon, so the pickup cannot be
 * deleted from the list.
 */
private fun getDeleteIconResByPosition(position: Int): Int? = when (position) {
    -1, 0 -> null
    else -> R.drawable.ic_operation_invalid
}

/**
 * Order matters here. Position 0 always gets the pickup icon, even when it is also the last
 * visible index. A lastVisibleIndex of -1 never matches a real position, so the item gets a
 * numbered stop icon.
 */
fun getRouteStopIconResByPosition(position: Int, lastVisibleIndex: Int): ImageState {
    return when (position) {
        0 -> ImageState.ResourceState(R.drawable.ic_navigation_pickup, "pickup icon")
        lastVisibleIndex -> ImageState.ResourceState(R.drawable.ic_navigation_flag, "destination icon")
        else -> ImageState.ImageTextState(R.drawable.ic_navigation_stop_point_numbered_no_digit, position.toString().toNativeText(), "Stop $position")
    }
}

//endregion

fun filterVisibleRouteItems(route: SnapshotStateList<DraggableItem>): List<EditRouteGeocode> {
    // With no items there is no add-stop button to drop, and subList(0, -1) would throw.
    if (route.isEmpty()) return emptyList()

    // skip the last "add stop" button
    return route.subList(0, route.size - 1)
        .filter {
            // Visible items carry a payload set through mapToRouteAddressListItem, which the cast
            // below relies on. For example, visible slots 0, 2 and 3 come out with indices 0, 1
            // and 2.
            it.isVisible.value
        }
        .filterIsInstance<DraggableItem.DraggableItemIconTextAction>()
        .mapIndexed { index: Int, item: DraggableItem.DraggableItemIconTextAction ->
            (item.payload as EditRouteGeocode).let { payload: EditRouteGeocode ->
                // the index is aligned to the real route
                EditRouteGeocode(payload.gettAddress, index)
            }
        }
}

/**
 * Builds the step parameters shown for a stop point of the route.
 *
 * @param index The 0-based index of the stop; the displayed step number is 1-based.
 * @param stop The stop's [Geocode], or null when not available (empty texts are used).
 * @param userSettings Provides the settings passed to the address formatter.
 */
fun calculateStopPointParams(index: Int, stop: Geocode?, userSettings: UserSettings): RouteStepState {
    // This runs before title and subtitle are read: it fills the stop's address rows and, when
    // empty, its title, from the default search configuration.
    GeocodeAddressFormatter.buildAddressFields(stop, userSettings.defaultSearchConfiguration)
    val title = stop?.title ?: ""
    val subtitle = stop?.secondRow ?: ""
    // StepType is 1-based, so index 0 is shown as stop 1.
    return RouteStepState(
        type = StepType.StopPointStep(index + 1),
        title = title.toNativeText(),
        subTitle = subtitle.toNativeText(),
    )
}

/**
 * Generates a bitmap image representing a numbered route position marker for maps.
 *
 * This function uses a predefined icon and styling to render the given [index]
 * (typically a 1-based position in the route) as a bitmap suitable for use in
 * map markers.
 *
 * Useful when you need to dynamically create route stop markers showing numbers.
 *
 * @param context [Context] used to access resources and inflate the bitmap.
 * @param index The number to render on the marker (e.g., stop number).
 * @return A [Bitmap] of the marker for the given stop index.
 */
fun getRouteBitmapByIndex(context: Context, index: Int): Bitmap = ScreenHelper.renderTextBitmap(
    context,
    resId = R.drawable.ic_map_markers_stop_point_numbered_no_digit,
    text = index.toString(),
    textSizeInPx = 10,
    textColor = R.attr.textPrimary,
    fontRes = com.veldevia.android.R.font.graphikgett_bold
)

/**
 * Evaluates whether the "Done" button on the route editing screen should be enabled.
 *
 * The "Done" button is enabled only when the route contains at least 2 valid
 * (visible) address entries, allowing minimum valid routing.
 *
 * This ensures a user cannot save a route with only one stop or empty selections.
 *
 * @return `true` if "Done" should be enabled, `false` otherwise.
 */
fun isDoneOnRouteEnabled(route: SnapshotStateList<DraggableItem>): Boolean {
    // An empty list has no slots, and subList(0, 4) would throw.
    if (route.isEmpty()) return false
    // Only slots 0 to 3 are counted. Slot 4 is left out, so five visible addresses count as four,
    // which still passes.
    val numValidRouteAddress = route.subList(0, LAST_ROUTE_ADDRESS_INDEX).filter { it.isVisible.value }.size
    return numValidRouteAddress >= 2
}

/**
 * Determines whether the given route is valid by checking for consecutive duplicate coordinates.
 *
 * A route is considered invalid if it contains two or more consecutive [Geocode] entries
 * that the map helper's proximity check treats as the same location.
 *
 * Non-consecutive duplicates are allowed.
 *
 * @param route The list of [Geocode] points to check.
 * @return `true` if the route has no consecutive duplicates, `false` otherwise.
 */
fun isRouteValid(route: List<Geocode>): Boolean {
    val coordinates: List<LatLng?> = route.map { it.latLng }
    var previous: LatLng? = null
    for (coordinate in coordinates) {
        // Only adjacent pairs are compared, so A, B, A is valid. The first point is compared with
        // null.
        if (MapHelper.isWithinDistance(coordinate, previous)) return false // invalid
        previous = coordinate
    }
    return true
}

/**
 * Helper function to evaluate whether "add new stop" is not available anymore
 *
 * @param route is the result from the draggable list
 */
private fun manageAddRouteButtonVisibility(route: SnapshotStateList<DraggableItem>) {
    // The first five elements are the draggable slots. The button at the end is not counted.
    val numVisibleElements = route.subList(0, MAX_VISIBLE_ROUTE_ADDRESS_ITEMS).filter { it.isVisible.value }.size
    // The last element is the add-stop button.
    route.last().isVisible.value = numVisibleElements < MAX_VISIBLE_ROUTE_ADDRESS_ITEMS
}

/**
 * Helper function to evaluate whether "done" should be visible on the Edit Route Screen
 *
 * @param route is the result from the draggable list
 * @param editRouteScreenState is the object that holds the action state of the "done" action on Edit Route Screen
 */
private fun manageDoneOnRouteVisibility(route: SnapshotStateList<DraggableItem>, editRouteScreenState: RouteState) {
    val editRouteAppBarState = editRouteScreenState.appBarState.value
    val actionState = editRouteAppBarState.textAction.value
    // A new ActionState is assigned, with the same name and callback and only the enabled flag
    // recomputed, so observers of textAction see the change.
    editRouteAppBarState.textAction.value = ActionState.Action(actionState.resolvedActionName, isDoneOnRouteEnabled(route), actionState.resolvedOnAction)
}

/**
 * Triggers analytics event to track the deletion of an element from the route based on the element's position.<br></br>
 * This infers the position of the element that is being deleted in the route by the knowledge of the real position the
 * element had BEFORE deleting it.
 *
 * @param isDestinationDeleted whether the deleted element was the last element of the route (which, by definition, is the destination
 * of the route)
 */
private fun manageOnDeleteAnalytics(isDestinationDeleted: Boolean) {
    // track analytics based on the destination: when the deleted item is the last item, it is the destination
    val deleteElementPositionEventTrackingParam = if (isDestinationDeleted) "dest" else "stop_point"

    // This reports "dest" or "stop_point".
    AnalyticsEventTracker.getInstance().trackEditRouteDeleteClicked(deleteElementPositionEventTrackingParam)
}

//region Stub addresses item
/**
 * Creates a stub draggable list item to initialize the route UI list with empty items.
 *
 * This item includes default visual properties and callback handlers for click and delete events.
 * It is later replaced with actual route data when available.
 *
 * @param onItemClick Callback invoked when the item is clicked (e.g., for input selection).
 * @param onDeleteClick Callback invoked when the delete icon is pressed.
 *
 * @return A [DraggableItem.DraggableItemIconTextAction] representing a placeholder route row.
 */
private fun createStubAddressListItems(
    onItemClick: (DraggableItem.DraggableItemIconTextAction) -> Unit = {},
    onDeleteClick: (DraggableItem.DraggableItemIconTextAction) -> Unit = {},
) = DraggableItem.DraggableItemIconTextAction(
    _iconRes = mutableStateOf(ImageState.ResourceState(com.veldevia.android.R.drawable.empty, "empty")), // by default just padding
    deleteIconRes = mutableStateOf(null), // by default no delete icon
    _isVisible = mutableStateOf(false), // not visible
    _iconAccessibility = mutableStateOf(""),
    _key = getItemUniqueId(),
    _isDraggable = mutableStateOf(false), // by default not draggable (this will be set when an item is entered)
    _title = mutableStateOf(""), // initial state is empty address
    onClick = onItemClick,
    onDeleteClick = onDeleteClick,
)

/**
 * Keys are made once per item and stay with it through moves, because items are moved and never
 * recreated.
 */
private fun getItemUniqueId(): String = UUID.randomUUID().toString()

private fun createAddNewStopBtn(
    media: EditRouteMedia,
    isVisible: Boolean = false,
    onClick: (DraggableItem.NonDraggableItem) -> Unit,
): DraggableItem.NonDraggableItem {
    return DraggableItem.NonDraggableItem(
        _iconRes =  ImageState.ResourceState(R.drawable.ic_operation_plus, "add stop"),
        _key = getItemUniqueId(),
        _title = media.addStopText,
        _isVisible = mutableStateOf(isVisible),
        onClick = onClick
    )
}
//endregion

fun createHasConsecutiveDuplicatesDialog(stopPointsMedia: EditRouteMedia, onDismiss: () -> Unit): BasicDialogState =
    BasicDialogState(
        title = NativeText.Simple(stopPointsMedia.duplicatesTitle),
        subTitle = NativeText.Simple(stopPointsMedia.duplicatesSubtitle),
        ctaButtonsState = DialogCtaButtonsState(
            negativeButton = NativeText.Simple(stopPointsMedia.duplicatesButton),
            forceOrderVertically = true,
            onDialogAction = { _: Boolean ->
                onDismiss()
            }
        )
    )

/**
 * The dialog is dismissed before either the positive or the negative callback runs.
 */
fun createDiscardRouteChangesDialog(
    media: EditRouteMedia,
    onDismiss: () -> Unit,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit
): BasicDialogState =
    BasicDialogState(
        title = NativeText.Simple(media.discardChangesTitle),
        subTitle = NativeText.Simple(media.discardChangesSubtitle),
        ctaButtonsState = DialogCtaButtonsState(
            positiveButton = NativeText.Simple(media.discardChangesPositiveButton),
            negativeButton = NativeText.Simple(media.discardChangesNegativeButton),
            forceOrderVertically = true,
            onDialogAction = { isPositiveAction: Boolean ->
                Logger.log("unsavedChangesDialogState $isPositiveAction clicked")
                onDismiss.invoke() // ensure dialog is shut off
                if (isPositiveAction) onPositiveClick.invoke() else onNegativeClick.invoke()
            }
        )
    )

/**
 * This is the total number of address slots, pickup included. The add button hides once all of
 * them are visible.
 */
const val MAX_VISIBLE_ROUTE_ADDRESS_ITEMS = 5
/**
 * This is the index of the last draggable slot. The add-stop button sits right after it.
 */
const val LAST_ROUTE_ADDRESS_INDEX = MAX_VISIBLE_ROUTE_ADDRESS_ITEMS - 1

/*
 * Drives a drawer in which the user picks a mandatory pickup point inside an area that is
 * organised as zones, then groups, then points. A selection is a zone, group and point index
 * triple. `activate` turns order data, selector callbacks and map marker clicks and drags into Rx
 * streams. Their results go into `drawerState` fields, map camera moves, markers, the border
 * polygon and tooltips. Confirming writes the chosen point's coordinates into the pickup address
 * and hands it to `orderState`. Every subscription is created inside `activate` and registered
 * with `addDisposable`, so nothing reaches the drawer or map before `activate` runs.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import android.app.Application
import android.util.TypedValue
import com.veldevia.android.redesign.enums.MapEnums.ToolTipSubTypes
import com.veldevia.android.redesign.enums.MapEnums.ToolTipTypes
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.debounceFirstWindow
import com.veldevia.android.redesign.extentions.joinToStringNotEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupPointResponse
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.CombineHelper
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.MandatoryCtaButtonState
import unnamed.MandatoryPickupSelectorState
import unnamed.MandatoryPickupSelectorZones
import unnamed.MapEvents
import unnamed.MapHelper
import unnamed.MapMarkerItem
import unnamed.PickupDetails
import unnamed.PickupGroup
import unnamed.PickupZone
import unnamed.PolygonHolder
import unnamed.TooltipAction
import unnamed.TooltipModel

class MandatoryPickupDrawerViewModel(
    applicationContext: Application,
    gettFlow: GettFlow,
    mapNotifier: MapEvents,
) : BaseDrawerViewModel() {

    private val application = applicationContext
    private val gettFlow = gettFlow
    internal val mapNotifier = mapNotifier
    /**
     * The callbacks read the subjects declared below only when they are invoked, so they must not
     * fire during construction, before those subjects are assigned. Back goes straight to
     * `gettFlow` without passing through any stream.
     */
    internal val drawerState = MandatoryPickupSelectorState(
        backCallback = {
            Logger.log("backCallback")
            gettFlow.doAction(Actions.BACK_CLICKED)
        },
        nextCallback = {
            actionSubject.onNext(Unit)
        },
        editCallback = {
            editSubject.onNext(Unit)
        },
        selectorChanged = {
            selectorSubject.onNext(it)
        }
    )
    /**
     * `confirmSubject` is fed by the `confirmCallback` built in `ctaState`. `actionSubject` is fed
     * by `nextCallback`, `editSubject` by `editCallback` and `selectorSubject` by
     * `selectorChanged`, each of them from `drawerState`.
     */
    private val confirmSubject = PublishSubject.create<Unit>()
    private val editSubject = PublishSubject.create<Unit>()
    private val actionSubject = PublishSubject.create<Unit>()
    private val selectorSubject = PublishSubject.create<Pair<MandatoryPickupSelectorChanged, Boolean>>()
    /**
     * Internal, so other code in the module can push tooltips here. Near the end of `activate`,
     * each tooltip is paired with the area polygon and both are sent to the map.
     */
    internal val tooltipSubject = PublishSubject.create<TooltipModel>()
    private val areaSource = gettFlow.orderParams.searchOnMapDrawer
    val orderState = gettFlow.rideStateInteractor
    private val mediaState = gettFlow.actionProcessor


    /**
     * The order of declarations matters only for Kotlin scoping. Nothing runs until the
     * subscriptions at the end are made, and each `withLatestFrom` drops a trigger until its other
     * sources have emitted at least once.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")

        val dstData = orderState.getPickupDataFlow()
            .filter(IsAddressDataFilter)
            .map(AddressDataCaster)
            .shareInScope()

        val dstAddress = dstData.map(DataToAddressMapper).shareInScope()

        val selectorChanged = selectorSubject
            .distinctUntilChanged(SelectorChangedComparator)
            .map(SelectorValueExtractor)
            .doOnNext(SelectorChangedLogger)
            .shareInScope()

        // The aggregated answer's mandatory pickup lookup (its LoadingState of the areas).
        val orderData = gettFlow.orderStateInteractor.getRideConfigFlow()
            .filter(SuccessResultFilter)
            .map(SuccessResultPayloadExtractor)
            .shareInScope()

        val selectedClassData = mediaState.observeSelectedClassData()
            .shareInScope()

        // `take(1)` fixes the area at the first config and class pair that passes the filter.
        // After that, `orderArea` and every stream mapped from it (`polygon`, `subtitle`,
        // `flowState`, `orderAreaUserSelection`) emit at most once per activation.
        val orderArea = CombineHelper.instance.combinePair(orderData, selectedClassData)
            .filter(HasAreaFilter)
            .take(1)
            .map(AreaResponseLookup)
            .shareInScope()

        // Emits only if `dstData` has produced a value before the single `orderArea` emission.
        // Otherwise `withLatestFrom` drops that emission, and the stored-selection lookup never
        // happens.
        val orderAreaUserSelection = orderArea.withLatestFrom(dstData).map(AreaSelectionMapper).shareInScope()
        val polygon = orderArea.map(::buildPolygon).shareInScope()

        val media = mediaState.observeOrderMedia().shareInScope()
        val settings = mediaState.observeSettings().shareInScope()

        val title = media.map(MediaTitleExtractor).distinctUntilChanged().shareInScope()
        val subtitle = orderArea.map(AreaNameExtractor).distinctUntilChanged().shareInScope()

        // The pair's second element becomes `nextButtonTitle` and its first becomes
        // `confirmButtonTitle`, with a null label shown as an empty string. Only the confirm
        // button gets a callback here, and it feeds `confirmSubject`.
        val ctaState = media
            .map(MediaLabelPairMapper)
            .distinctUntilChanged()
            .map { (next, cancel) ->
                MandatoryCtaButtonState(
                    nextButtonTitle = NativeText.Simple(cancel.orEmpty()),
                    confirmButtonTitle = NativeText.Simple(next.orEmpty()),
                    confirmCallback = { confirmSubject.onNext(Unit) },
                    ctaButtonState = CtaButtonState.build(
                        type = CtaButtonType.Secondary,
                    )
                )
            }.shareInScope()
        val flowState = orderArea.map(::buildFlowState).shareInScope()

        // The user's last selection for this area wins; otherwise the default selection of the flow state is used
        val autoOrUser = orderAreaUserSelection.map { (area, userSelection) ->
            val lastUserSelection = userSelection?.getSelectorForArea(area.id) ?: buildFlowState(area).toSelectorChanged()
            val (state, valid) = userSelection?.getSelectorForArea(area.id)?.let {
                lastUserSelection to true
            } ?: (buildFlowState(area).toSelectorChanged() to false)

            state to valid
        }.shareInScope()

        val currentState = autoOrUser.map(SelectorChangedExtractor).shareInScope()
        val isZoneSelected = autoOrUser.map(SelectorFlagExtractor).distinctUntilChanged().shareInScope()
        // A marker tap is throttled, then snapped to the closest point of the area. The tap is
        // reported to analytics as "zones" when the drawer is not currently zone-selected and the
        // area is `LEVEL_3`, and as "points" otherwise. The result ends up in `drawerState.manual`
        // through `changes`.
        val mapMarkerState = mapNotifier.getMarkerClicked()
            .throttleOnClick()
            .filter(MapMarkerClickFilter)
            .map(MapMarkerLatLngMapper)
            .withLatestFrom(orderArea)
            .map { (latLng, area) -> area to findNearestSelection(latLng, area) }
            .doOnNext { (area, selectedValue) ->
                EventsParams.create(
                    !drawerState.isZoneSelected.value && area.getLevelType() == MandatoryPickupAreaResponse.LevelType.LEVEL_3,
                    selectedValue,
                    area,
                ).let {
                    AnalyticsEventTracker.getInstance().trackMandatoryPickupSuggestionSelected(
                        it.levels,
                        it.viewType,
                        it.polygonName,
                        it.numOfZones,
                        it.numOfGroups,
                        it.numOfPoints,
                        it.selection,
                    )
                }
            }
            .map(AreaSelectorFromPairExtractor)
            .shareInScope()

        // Same snapping and analytics as marker taps, but drag events are not throttled, and
        // sharing is applied only where they are merged into `changes`.
        val onDragCompleted = mapNotifier.getDragEvents()
            .withLatestFrom(orderArea)
            .map { (latLng, area) -> area to findNearestSelection(latLng, area) }
            .doOnNext { (area, selectedValue) ->
                EventsParams.create(
                    !drawerState.isZoneSelected.value && area.getLevelType() == MandatoryPickupAreaResponse.LevelType.LEVEL_3,
                    selectedValue,
                    area,
                ).let {
                    AnalyticsEventTracker.getInstance().trackMandatoryPickupMapDragged(
                        it.levels,
                        it.viewType,
                        it.polygonName,
                        it.numOfZones,
                        it.numOfGroups,
                        it.numOfPoints,
                        it.selection,
                    )
                }
            }
            .map(AreaSelectorPairExtractor)

        val changes = Observable.merge(mapMarkerState, onDragCompleted.shareInScope()).shareInScope()

        // Selector changes are debounced by `debounceFirstWindow(100)` and combined with the fixed
        // area and the latest media to build a `PickupState`. Downstream code reads `Data` fields
        // such as `allPoints` and `selectedLatLng`, so only `Data` may continue past the filter
        // and cast.
        val flow = selectorChanged
            .debounceFirstWindow(100)
            .withLatestFrom(orderArea, mediaState.observeOrderMedia())
            .map { (selectedValue, area, probe) -> buildPickupState(selectedValue, area, probe) }
            .filter(IsSelectedPickupFilter)
            .map(SelectedPickupCaster)
            .shareInScope()

        // The first resolved selection frames the selected group's points plus the area border
        // with `BoundCenter`, after a 200 ms delay. Every later selection only moves the camera to
        // the chosen point, through `nextFlow`.
        val firstFlow = flow.take(1)
            .map { it ->
                CameraUpdate2.BoundCenter(
                    it.allPoints,
                    it.selectedLatLng,
                    true,
                    0,
                    FirstPointTooltipCallback(it, this)
                ) to it.tooltipHolder
            }.delay(200, TimeUnit.MILLISECONDS)
            .shareInScope()

        val nextFlow = flow.skip(1)
            .map { it ->
                CameraUpdate2.Move(
                    it.selectedLatLng,
                    true,
                    NotFirstPointTooltipCallback(it, this)
                ) to it.tooltipHolder
            }
            .shareInScope()

        // Redraws all markers whenever the area or the selection changes, reading `settings`
        // without waiting for them to change. A missing `settings` or pickup block gives a snap
        // radius of 0.0.
        val overlays = CombineHelper.instance.combinePair(orderArea, selectorChanged)
            .withLatestFrom(settings)
            .map(AreaSelectorTripleCombiner)
            .map { (area, selectedValue, settings) ->
                buildMarkers(
                    settings?.pickup?.snapRadius ?: 0.0,
                    area,
                    selectedValue,
                )
            }.shareInScope()

        // A confirm tap is dropped until `flow`, `orderArea`, `selectorChanged` and `dstAddress`
        // have each emitted. This stream is not shared after its `doOnNext` steps, so their side
        // effects run once per subscriber, and `addressResult` is its only subscriber here.
        val userSelection = confirmSubject
            .throttleOnClick()
            .withLatestFrom(Observable.combineLatest(flow, orderArea, selectorChanged, dstAddress, QuadrupleCombiner2))
            .map(QuadrupleExtractor)
            .shareInScope()
            .doOnNext { (newData, area, oldState, address) ->
                val userSelection = buildUserSelection(oldState, area)
                userSelection.setTitle(area.getSplashTitle())
                // Both the plain coordinates and the mandatory address coordinates receive the
                // selected point's position, and the order is flagged as a mandatory pickup before
                // it is published.
                address.run {
                    geocode.setMandatoryPickupOrder(true)
                    geocode.setLatitude(newData.selectedLatLng.latitude)
                    geocode.setLongitude(newData.selectedLatLng.longitude)
                    // the point the order is made at (getEffectiveLatLng), also for a pickup at the device's own point
                    geocode.setMandatoryAddressLatitude(newData.selectedLatLng.latitude)
                    geocode.setMandatoryAddressLongitude(newData.selectedLatLng.longitude)
                    // The POI name is the area's `kind` (or "" when it is null), taken from
                    // `PickupState`, not the point's title.
                    geocode.setPoiName(newData.selectedKind)

                    orderState.onPickupUpdated(
                        OrderDataInteractor.OrderTrigger.PickupUpdated(
                            newPickup = GettAddress(geocode, suggestedItemsSelection, userSelection),
                            source = OrderDataInteractor.PickupTriggerSource.UserMandatoryPickup,
                        ),
                    )
                }
            }
            .doOnNext(ScreenStateConsumer)

        // Emits only once orderState.getResultFlow() has a value.
        val addressResult = userSelection.withLatestFrom(orderState.getResultFlow())
            .map(DivisionDataExtractor)
            .map(OrderActionResolver)
            .shareInScope()

        // One edit tap is combined with the latest media and settings, the subfleet flag and the
        // pickup address. The two filters below then send it either to a new search screen or to a
        // flow action.
        val addressEdit = editSubject
            .throttleOnClick()
            .withLatestFrom(
                CombineHelper.instance.combineTriple(
                    mediaState.observeMediaAndSettings(),
                    mediaState.observeHasSubfleets(),
                    dstAddress
                )
            )
            .map(PairTripleExtractor)
            .shareInScope()

        val editClickedActionNewSearchAddressFlow = addressEdit
            .filter(PickupNotVerticalFilter)
            .map { (itemId, _, address) ->
                ScreenDestination.EditSearchAddress(
                    SearchAddressModes.OrderFlow.createParams(
                        addressType = AddressType.Pickup(address),
                        mediaAndSetting = itemId,
                        gettNavigator = gettFlow.orderStateStore,
                        localeCallback = { gettFlow.doAction(Actions.GO_TO_CONFIRMATION_SCREEN) },
                    )
                )
            }
            .shareInScope()
        val addressClickedActionEditAddress = addressEdit
            .filter(PickupVerticalOrHiddenFilter)
            .map(PickupEditActionMapper)
            .shareInScope()

        // The next tap is dropped until the same four sources as confirm have emitted, and the
        // result is handled by `NextClickedHandler`.
        val nextClickedActionUpdatePickupFlow = actionSubject.throttleOnClick()
            .withLatestFrom(Observable.combineLatest(flow, orderArea, selectorChanged, dstAddress, QuadrupleCombiner))
            .map(QuadrupleUnwrapper)
            .map(PickupStateBuilder)
            .shareInScope()

        val focusedPoint = Observable.merge(firstFlow, nextFlow)

        // The 100 ms debounce collapses rapid selection changes into one camera move. The centred
        // tooltip is sent with an empty title, set on the result of `copy()` rather than on the
        // tooltip held in the pair.
        val cameraUpdate = focusedPoint
            .debounce(100, TimeUnit.MILLISECONDS)
            .doOnNext { (_, tooltipModel) -> mapNotifier.onMapCenterTooltip(tooltipModel.copy().also { it.title = "" }) }
            .map(MapItemExtractor)
            .subscribe(
                {
                    Logger.log("onMapMoveCamera - $it")
                    mapNotifier.onMapMoveCamera(it)
                })

        val overlaysList = overlays
            .subscribe {
                Logger.log("markerList size - ${it.size}")
                // clearMapBefore = true replaces the previous marker set instead of adding to it.
                mapNotifier.onMapDraw(MapOverlayCommand.DrawMarkers(it, clearMapBefore = true))
            }


        val titleSubscription = title
            .subscribe {
                Logger.log("title - $it")
                drawerState.title.value = it
            }
        val subtitleSubscription = subtitle
            .subscribe {
                Logger.log("subtitle - $it")
                drawerState.subtitle.value = it
            }
        val ctaSubscription = ctaState
            .subscribe {
                Logger.log("confirmCtaState - $it")
                drawerState.ctaButtonState.value = it
            }

        val flowSubscription = flowState
            .subscribe {
                Logger.log("flowState - $it")
                drawerState.flow.value = it
            }

        // `manual` receives both the initial stored-or-default selection and every later selection
        // snapped from a map tap or drag.
        val manualSubscription = Observable.merge(changes, currentState)
            .subscribe {
                Logger.log("manual - $it")
                drawerState.manual.value = it
            }
        val isZoneSelectedSubscription = isZoneSelected
            .subscribe {
                Logger.log("isZoneSelected - $it")
                drawerState.isZoneSelected.value = it
            }

        // Only sets `manualBackPress` to `true`; nothing in this class resets it.
        val backPressed = areaSource.getBackInternalPagesBackPressedUpdated()
            .throttleOnClick()
            .subscribe {
                Logger.log("BackInternalPagesBackPressedUpdated")
                drawerState.manualBackPress.value = true
            }

        // Flow actions come from two places: the edit path for vertical or hidden pickups, and the
        // action resolved after a confirmed pickup.
        val flowDrawerResultSubscription = Observable.merge(
            addressClickedActionEditAddress,
            addressResult,
        )
            .subscribe {
                Logger.log("doAction - $it")
                gettFlow.doAction(it)
            }
        val flowGoToNewAddressSubscription = editClickedActionNewSearchAddressFlow
            .subscribe {
                Logger.log("editClickedActionNewSearchAddressFlow - $it")
                composeState.openActivity(it)
            }

        val flowPickupUpdatedSubscription = nextClickedActionUpdatePickupFlow
            .subscribe(NextClickedHandler)

        // Runs at most once, because `orderAreaUserSelection` comes from the single area emission.
        val mandatoryPickupStateSubscription = orderAreaUserSelection
            .map(SelectionStateMapper)
            .subscribe(ScreenAppearsConsumer)

        // `switchMap` drops the pending polygon pairing of an earlier tooltip when a newer one
        // arrives, so only the latest tooltip is centred and drawn together with the polygon.
        val polygonSubscription = tooltipSubject
            .switchMap(PolygonLookupMapper(polygon))
            .subscribe { (tooltip, polygon) ->
                Logger.log("tooltip title - ${tooltip.title} initialPolygon size - ${polygon.points?.size}")
                mapNotifier.onMapCenterTooltip(tooltip)
                mapNotifier.onMapDraw(MapOverlayCommand.Polygon(polygon))
            }

        // All fourteen subscriptions created above are registered here. A new subscription added
        // to `activate` needs its own `addDisposable` call.
        addDisposable(cameraUpdate)
        addDisposable(overlaysList)
        addDisposable(titleSubscription)
        addDisposable(subtitleSubscription)
        addDisposable(ctaSubscription)
        addDisposable(flowSubscription)
        addDisposable(manualSubscription)
        addDisposable(isZoneSelectedSubscription)
        addDisposable(backPressed)
        addDisposable(flowDrawerResultSubscription)
        addDisposable(flowGoToNewAddressSubscription)
        addDisposable(flowPickupUpdatedSubscription)
        addDisposable(mandatoryPickupStateSubscription)
        addDisposable(polygonSubscription)
    }


    /**
     * Resolves the selector indices against the area with `getOrNull`, so an out-of-range index
     * leaves that level null instead of throwing. For example, a zone index of 5 on a three-zone
     * area sets zone, group and point all to null. The raw selector is kept as well, through
     * `setLastSelector`.
     */
    private fun buildUserSelection(last: MandatoryPickupSelectorChanged, area: MandatoryPickupAreaResponse): MandatoryPickupUserSelection {
        Logger.log("prepareUserSelectionData")
        return MandatoryPickupUserSelection(area.getLevelType()).apply {
            val zone = area.getZones().getOrNull(last.zone)
            setZone(zone)
            setGroup(zone?.groups?.getOrNull(last.group))
            setPoint(zone?.groups?.getOrNull(last.group)?.points?.getOrNull(last.point))
            setAreaId(area.id)
            setLastSelector(last)
        }
    }

    /**
     * Flattens the area into titles and default positions. Each default index is the size of the
     * target list just before that item is added, so it is the item's own position, and when
     * several items are default the last one wins. Groups without points are skipped, so a group's
     * position counts only the kept groups. For example, in a default zone with groups [empty,
     * (p0, p1 default)], the result is group 0 and point 1 of that zone. Null titles become "".
     */
    private fun buildFlowState(area: MandatoryPickupAreaResponse): PickupSelectorState {
        val zones = mutableListOf<PickupZone>()
        var zone = 0
        area.getZones().forEach { responseZone ->
            if (responseZone.isDefault) zone = zones.size
            var group = 0
            val groups = mutableListOf<PickupGroup>()
            responseZone.groups.forEachIndexed { groupIndex, repsonseGroup ->
                var point = 0
                val points = mutableListOf<String>()
                repsonseGroup.points.forEach { responsePoint ->
                    if (responsePoint.isDefault) point = points.size
                    points.add(responsePoint.title ?: "")
                }
                if (points.isNotEmpty()) {
                    if (repsonseGroup.isDefault) group = groups.size
                    groups.add(PickupGroup(PickupDetails(points, point), repsonseGroup.title ?: ""))
                }
            }

            zones.add(PickupZone(groups, group, responseZone.title ?: ""))
        }
        return when {
            zones.size > 1 -> PickupSelectorState.Zones(MandatoryPickupSelectorZones(zones, zone))
            // Elvis binds tighter than `>`, so this reads `(size ?: 0) > 1`. With one zone and one
            // group the `Points` branch is taken, and it needs that group to exist: `zones[0]` and
            // `groups[0]` throw `IndexOutOfBoundsException` on an empty area.
            zones.getOrNull(0)?.groups?.size ?: 0 > 1 -> PickupSelectorState.Groups(zones[0])
            else -> PickupSelectorState.Points(zones[0].groups[0])
        }
    }

    /**
     * Makes one marker per point across every zone and group. A marker is selected only when all
     * three indices match the selection, so two zones with three points each give six markers, at
     * most one of them selected. `zIndex` is set to the snap radius on every marker.
     */
    private fun buildMarkers(snapRadius: Double, area: MandatoryPickupAreaResponse, selectedValue: MandatoryPickupSelectorChanged): ArrayList<MapMarkerItem> {
        val markerList = ArrayList<MapMarkerItem>()
        area.getZones().forEachIndexed { zone, zoneResponse ->
            zoneResponse.groups.forEachIndexed { group, groupResponse ->
                groupResponse.points.forEachIndexed { point, pointResponse ->
                    val selected =
                        zone == selectedValue.zone &&
                                group == selectedValue.group &&
                                point == selectedValue.point

                    MapHelper.createTooltipMarker(
                        pointResponse.latLng,
                        R.drawable.ic_map_markers_pickup_suggested,
                        null,
                        isSelected = selected
                    ).apply {
                        zIndex = snapRadius
                        this.selected = selected
                        markerList.add(this)
                    }
                }
            }
        }
        return markerList
    }

    /**
     * `allPoints` is the selected group's coordinates followed by the area border, which is the
     * set the first camera update frames. When the zone, group or point index is out of range,
     * `point` stays null and the result is `Empty`.
     */
    private fun buildPickupState(selectedValue: MandatoryPickupSelectorChanged, area: MandatoryPickupAreaResponse, media: BookingState): PickupState {
        val zone = area.getZones().getOrNull(selectedValue.zone)
        var points = emptyList<LatLng>()
        var point: MandatoryPickupPointResponse? = null
        zone?.groups?.getOrNull(selectedValue.group)?.let {
            points = it.getLatLngs() + area.getBorderPoints()
            point = it.points.getOrNull(selectedValue.point)
        }
        return PickupState.create(
            point,
            points,
            buildTooltip(selectedValue, area, media),
            area.kind ?: ""
        )
    }

    /**
     * The stroke is 2 dp converted to pixels and truncated. At a display density of 2.625 that is
     * 5.25, so the stroke is 5 px. The same border points go into the holder and into the options.
     */
    private fun buildPolygon(area: MandatoryPickupAreaResponse): PolygonHolder {
        return PolygonOptions().apply {
            val width = 2
            val widthDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                width.toFloat(),
                application.resources.displayMetrics
            ).toInt()
            addAll(area.getBorderPoints())
            strokeWidth(widthDp.toFloat())
            strokeColor(application.gettColor(R.attr.iconInteractive))
            strokeJointType(JointType.ROUND)
            fillColor(application.gettColor(R.attr.backgroundPolygon))
        }.run {
            PolygonHolder().also { holder ->
                holder.setPoints(area.getBorderPoints())
                holder.setOptions(this)
            }
        }
    }

    /**
     * The tooltip title is the point's title. When the zone holds more than one group, the group
     * title is joined in front of it with ", " through `joinToStringNotEmpty`, and the point title
     * alone is kept if that call returns null. Out-of-range indices give an empty title.
     */
    private fun buildTooltip(selectedValue: MandatoryPickupSelectorChanged, area: MandatoryPickupAreaResponse, media: BookingState): TooltipModel {
        val labelHolder = TooltipModel.LabelHolder(media.pickupMedia.label.toNativeText(), R.attr.iconBrand, R.drawable.ic_map_markers_pickup_suggested)
        val zone = area.getZones().getOrNull(selectedValue.zone)
        var description = ""
        var title: String? = null
        zone?.groups?.let {
            it.getOrNull(selectedValue.group)?.run {
                description = points.getOrNull(selectedValue.point)?.title ?: ""
                title = if (it.size > 1) this.title ?: "" else null
            }
        }
        title?.let {
            description = arrayOf(it, description).joinToStringNotEmpty(", ") ?: description
        }
        return TooltipModel(
            title = description,
            type = ToolTipTypes.PICKUP,
            isDraggableTooltip = false,
            onMarkerClickedBehavior = TooltipAction.Zoom(),
            labelHolder = labelHolder,
            tooltipSubtype = ToolTipSubTypes.SUGGESTED
        )
    }

    /**
     * A linear scan over every point measures distance with `MapHelper.distanceBetween`. The `<=`
     * test means that on a tie the later point in zone, group, point order wins. For example,
     * distances 40, 25, 25 select the third point. An area without points returns (0, 0, 0).
     */
    private fun findNearestSelection(latLng: LatLng, area: MandatoryPickupAreaResponse): MandatoryPickupSelectorChanged {
        var zoneMatch = 0
        var groupMatch = 0
        var pointMatch = 0
        var lastMatchDistance: Double? = null
        area.getZones().forEachIndexed { zoneIndex, zone ->
            zone.groups.forEachIndexed { groupIndex, group ->
                group.points.forEachIndexed { pointIndex, point ->
                    val newMatchDistance = MapHelper.distanceBetween(point.latLng, latLng)
                    val lastDistance = lastMatchDistance
                    if (lastDistance == null || newMatchDistance <= lastDistance) {
                        lastMatchDistance = newMatchDistance
                        zoneMatch = zoneIndex
                        groupMatch = groupIndex
                        pointMatch = pointIndex
                    }
                }
            }
        }
        return MandatoryPickupSelectorChanged(zoneMatch, groupMatch, pointMatch)
    }

    /**
     * Holds the values sent with the marker-tap and map-drag analytics events.
     * `pointSelectedLatLng` is carried here but is not passed to either tracker call.
     */
    data class EventsParams(
        val levels: Int,
        val viewType: String,
        val polygonName: String,
        val numOfZones: Int,
        val numOfGroups: Int,
        val numOfPoints: Int,
        val selection: String,
        val pointSelectedLatLng: LatLng?,
    ) {
        override fun toString(): String =
            "MandatoryPickupEventsParams(levels=$levels, viewType=$viewType, polygonName=$polygonName, " +
                "numOfZones=$numOfZones, numOfGroups=$numOfGroups, numOfPoints=$numOfPoints, " +
                "selection=$selection, pointSelectedLatLng=$pointSelectedLatLng)"

        companion object {
            /**
             * `isZonesArea` chooses both the view type label and whether `selection` holds the
             * zone title or the point title. Counts fall back to 0 and titles to "" when an index
             * is out of range.
             */
            fun create(
                isZonesArea: Boolean,
                value: MandatoryPickupSelectorChanged,
                area: MandatoryPickupAreaResponse,
            ): EventsParams {
                val levels = area.getLevelType().value
                val viewType = if (isZonesArea) "zones" else "points"
                val polygonName = area.getSplashTitle()
                val numOfZones = area.getZones().size
                // The groups are counted only in the selected zone, and the points only in the
                // selected group, not across the whole area.
                val numOfGroups = area.getZones().getOrNull(value.zone)?.groups?.size ?: 0
                val numOfPoints = area.getZones().getOrNull(value.zone)?.groups?.getOrNull(value.group)?.points?.size ?: 0
                val selection = if (isZonesArea) {
                    area.getZones().getOrNull(value.zone)?.title ?: ""
                } else {
                    area.getZones().getOrNull(value.zone)?.groups?.getOrNull(value.group)?.points?.getOrNull(value.point)?.title ?: ""
                }
                val pointSelectedLatLng =
                    area.getZones().getOrNull(value.zone)?.groups?.getOrNull(value.group)?.points?.getOrNull(value.point)?.latLng
                return EventsParams(
                    levels,
                    viewType,
                    polygonName,
                    numOfZones,
                    numOfGroups,
                    numOfPoints,
                    selection,
                    pointSelectedLatLng,
                )
            }
        }
    }

    /**
     * `Data` exists only when the selected point resolved. `Empty` covers out-of-range indices,
     * and it is the case that `flow` filters out.
     */
    sealed class PickupState {

        data class Data(
            val selectedTitle: String,
            val selectedLatLng: LatLng,
            val selectedKind: String,
            val allPoints: List<LatLng>,
            val tooltipHolder: TooltipModel,
        ) : PickupState()

        data object Empty : PickupState()

        companion object {
            fun create(
                pointResponse: MandatoryPickupPointResponse?,
                allPoints: List<LatLng>,
                tooltipHolder: TooltipModel,
                pickupKind: String,
            ): PickupState {
                if (pointResponse != null) {
                    return Data(pointResponse.title ?: "", pointResponse.latLng, pickupKind, allPoints, tooltipHolder)
                }
                return Empty
            }
        }
    }
}

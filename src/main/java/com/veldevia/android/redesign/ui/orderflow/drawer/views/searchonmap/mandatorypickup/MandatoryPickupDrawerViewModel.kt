/*
 * Drives a map drawer where the user picks a mandatory pickup point from an area split into zones,
 * groups and points. A refresh builds the area through MandatoryPickupHelper and sends it on
 * uiTriggerSubject, which picks the opening page, draws the polygon and markers, zooms to the
 * selection and seeds the pickers through the init subjects. Page picks, marker clicks and map
 * drags go through the data subjects, which store indexes in the area's userSelection, post page
 * state to LiveData and move the camera; the camera's finish callback draws the tooltip. Most
 * streams read the current page from moveToNextPageSubject, and confirm, edit and back either
 * switch page or post the chosen point.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.mandatorypickup

import com.veldevia.android.legacy.GettApplication

import com.veldevia.android.R
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.PickupArea
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupBase
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupGroup
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupPoint
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupZone
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.debounce
import com.veldevia.android.redesign.extentions.throttleOnClick as firstValue
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.SuggestedItemDetails
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.CategoryMedia as AppMediaList
import unnamed.JourneyScreens
import unnamed.Logger
import unnamed.MandatoryPickupHelper
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.GeocodeData
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowUserState
import unnamed.OrderAction
import unnamed.postAction
import unnamed.OrderFlowNavigator
import unnamed.SearchOnMapDrawerNavigator as OrderFlowSearchOnMapDrawerNavigator
import unnamed.MapNotifier
import unnamed.LoadingState
import unnamed.StringUtils
import unnamed.MapHelper
import unnamed.MapMarkerItem as MarkerItem
import unnamed.PolygonHolder as PolygonData
import unnamed.TooltipAction
import unnamed.TooltipModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerState

/**
 * All Rx streams are wired in onAttachedToDrawer, and the public entry points only push values
 * into PublishSubjects. A PublishSubject drops values while it has no subscribers, so calls made
 * before attaching are lost.
 */
class MandatoryPickupDrawerViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowSearchOnMapDrawerNavigator: OrderFlowSearchOnMapDrawerNavigator,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowDataState: OrderFlowDataState,
    private val mapNotifier: MapNotifier,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowInteractor: OrderFlowInteractor
) : BaseDrawerViewModel(), GoogleMap.CancelableCallback {

    /**
     * These are filled by the Rx subscribers in onAttachedToDrawer, and the view reads them
     * through the getters and aliases below.
     */
    private val subtitleLive = SingleTriggerLiveData<String>()
    private val titleLive = SingleTriggerLiveData<String>()
    private val confirmBtnLive = SingleTriggerLiveData<ConfirmBtnParams>()
    private val pointsStateLive = SingleTriggerLiveData<PageSelectedParams>()
    private val groupStateLive = SingleTriggerLiveData<PageSelectedParams>()
    private val zonesStateLive = SingleTriggerLiveData<PageSelectedParams>()
    private val mpDataLive = SingleTriggerLiveData<MPData>()
    private val moveToNextPageLive = SingleTriggerLiveData<MoveToNextPageParams>()

    fun getMpDataLiveData(): SingleTriggerLiveData<MPData> = mpDataLive
    fun getGroupStateLiveData(): SingleTriggerLiveData<PageSelectedParams> = groupStateLive
    fun getZonesStateLiveData(): SingleTriggerLiveData<PageSelectedParams> = zonesStateLive
    fun getPointsStateLiveData(): SingleTriggerLiveData<PageSelectedParams> = pointsStateLive
    fun getMoveToNextPageLiveData(): SingleTriggerLiveData<MoveToNextPageParams> = moveToNextPageLive
    fun getSubtitleLiveData(): SingleTriggerLiveData<String> = subtitleLive
    fun getTitleLiveData(): SingleTriggerLiveData<String> = titleLive
    fun getConfirmBtnLiveData(): SingleTriggerLiveData<ConfirmBtnParams> = confirmBtnLive

    // The drawer view's names for the members above.
    fun initialize() = initHelper()
    fun pageDataState(): SingleTriggerLiveData<MPData> = mpDataLive
    /**
     * This alias returns the group state, not the points state. filteredPointsData returns the
     * points state.
     */
    fun pointsPageData(): SingleTriggerLiveData<PageSelectedParams> = groupStateLive
    fun zonesPageData(): SingleTriggerLiveData<PageSelectedParams> = zonesStateLive
    fun filteredPointsData(): SingleTriggerLiveData<PageSelectedParams> = pointsStateLive
    fun currentPageData(): SingleTriggerLiveData<MoveToNextPageParams> = moveToNextPageLive
    fun pageSubTitle(): SingleTriggerLiveData<String> = subtitleLive
    fun pageTitle(): SingleTriggerLiveData<String> = titleLive
    fun confirmButtonData(): SingleTriggerLiveData<ConfirmBtnParams> = confirmBtnLive
    /**
     * Both taps carry the page currently shown. The edit stream is debounced and the confirm
     * stream is throttled, and then the page type decides what happens.
     */
    fun onAreaChangeClicked(pageIndex: Int) = emitEditAddressIndex(pageIndex)
    fun onConfirmClicked(pageIndex: Int) = emitConfirmPickupIndex(pageIndex)
    // The pages' picks (DrawerPageListener): a zone, a group or a point; the levels below keep theirs.
    fun onPageChanged(zoneIndex: Int) = emitZonesData(zoneIndex)
    fun selectPage(groupIndex: Int) = emitGroupData(groupIndex)
    fun scrollPage(pointIndex: Int) = emitPointsData(pointIndex)

    /**
     * The helper is created on first use with the application resources and kept for the life of
     * the view model. It holds the area whose userSelection every method here reads and changes.
     */
    private var helper: MandatoryPickupHelper? = null
    private fun helper(): MandatoryPickupHelper = helper ?: run {
        MandatoryPickupHelper(GettApplication.getContext().resources).apply { helper = this }
    }

    /**
     * The init subjects apply a selection when data first arrives and do not move the camera. The
     * data subjects below apply user-driven picks and then move the camera to the selected point.
     */
    private val pointsInitSubject: PublishSubject<Int> = PublishSubject.create()
    private val zonesInitSubject: PublishSubject<PageWithZonesParams> = PublishSubject.create()
    private val groupInitSubject: PublishSubject<PageWithGroupParams> = PublishSubject.create()

    private val pointsDataSubject: PublishSubject<Int> = PublishSubject.create()
    private val zonesDataSubject: PublishSubject<PageWithZonesParams> = PublishSubject.create()
    private val groupDataSubject: PublishSubject<PageWithGroupParams> = PublishSubject.create()

    /**
     * These are map-side outputs, and each one is forwarded to mapNotifier by its subscriber in
     * onAttachedToDrawer.
     */
    private val cameraMoveSubject: PublishSubject<CameraUpdate2.Move> = PublishSubject.create()
    private val polygonSubject: PublishSubject<PolygonData> = PublishSubject.create()
    private val uiTriggerSubject: PublishSubject<MPData> = PublishSubject.create()

    private val markersSubject: PublishSubject<ArrayList<MarkerItem>> = PublishSubject.create()

    /**
     * These carry page indexes from the confirm and edit taps, which are later paired with the
     * latest pickup data and category media.
     */
    private val confirmPickupIndexSubject: PublishSubject<Int> = PublishSubject.create()
    private val editAddressIndexSubject: PublishSubject<Int> = PublishSubject.create()
    private val mapZoomSubject: PublishSubject<MapZoomWithBoundsParams> = PublishSubject.create()
    private val subtitleSubject: PublishSubject<String> = PublishSubject.create()
    private val titleSubject: PublishSubject<String> = PublishSubject.create()
    private val confirmBtnSubject: PublishSubject<ConfirmBtnParams> = PublishSubject.create()
    /**
     * This is the current page. Besides feeding the LiveData and the header, its latest value is
     * read by most other streams, which stay silent until it has emitted at least once.
     */
    private val moveToNextPageSubject: PublishSubject<MoveToNextPageParams> = PublishSubject.create()
    private val drawToolTipSubject: PublishSubject<DrawToolTipParams> = PublishSubject.create()

    /**
     * Each subscription is registered with addDisposable. A stream joined with withLatestFrom
     * emits nothing until every source it reads from has emitted at least once.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        // Draws the center tooltip for the chosen point. Both the current page and the category
        // media must be present: the media supplies the tooltip label, and the pair passed on is
        // the zone, group and point triple together with that media.
        addDisposable(drawToolTipSubject
            .debounce(100L)
            .withLatestFrom(Observables.combineLatest(moveToNextPageSubject, orderFlowInteractor.getCategoryMedia()))
            .map {
                it.first.mandatoryPickupZone to it.second.second
            }
            .subscribe {
                // This is decided by the area's level, not by the page shown. For a LEVEL_3 area
                // the title joins the group and point titles; otherwise it is the point title
                // alone.
                val isZones =
                    (helper().getMandatoryPickupArea()?.let { area -> getLevelPageType(area) } == Enums.MandatoryPickupPageType.ZONES_PAGE)
                val toolTipLabel = TooltipModel.LabelHolder(
                    it.second.pickupMedia.label.toNativeText(),
                    R.color.suggestion_label_other,
                    R.drawable.segesstion
                )
                // The ?: fallback covers a null result from join, so the tooltip title is never
                // null.
                val title = if (isZones) {
                    StringUtils.join(
                        arrayOf(it.first?.mandatoryPickupGroup?.title, it.first?.mandatoryPickupPoint?.title),
                        ", "
                    ) ?: ""
                } else {
                    it.first?.mandatoryPickupPoint?.title ?: ""
                }
                val point = TooltipModel(
                    title = title,
                    type = MapEnums.ToolTipTypes.PICKUP,
                    isDraggableTooltip = false,
                    clickListener = null,
                    onMarkerClickedBehavior = TooltipAction.Zoom(),
                    latLngAvoidList = null,
                    labelHolder = toolTipLabel,
                    tooltipSubtype = MapEnums.ToolTipSubTypes.SUGGESTED,
                    isEditable = false
                )
                Logger.log("onDrawToolTip")
                mapNotifier.onMapCenterTooltip(point)
            })
        addDisposable(cameraMoveSubject
            .subscribe {
                Logger.log("onMapMoveCameraUpdates for selected lat lng ${it.latLng} ")
                mapNotifier.moveCamera(it)
            }
        )

        // Handles marker clicks. Only dynamic markers count, and their position is matched exactly
        // against the points in updatePickersForMarker, which also emits the new selection.
        addDisposable(mapNotifier.getMarkerClicked().firstValue()
            .filter { it is MarkerState.DynamicMarker }
            .map { (it as MarkerState.DynamicMarker).clickedMarkerLatLng }
            .withLatestFrom(moveToNextPageSubject)
            .map { it.first to it.second.pageIndex }
            .subscribe {
                Logger.log("MapMarkerClicked going to onDrawToolTip")
                // it.second == 0 tells the helper whether page 0 is the page shown.
                helper().onMarkerClicked(it.second == 0)
                drawToolTipSubject.onNext(DrawToolTipParams(it.first, updatePickersForMarker(it.first, it.second)))
            })
        // Every page switch reaches the view through this LiveData.
        addDisposable(
            moveToNextPageSubject.subscribe {
                Logger.log("onMoveToNextPageUpdated")
                moveToNextPageLive.postValue(it)
            }
        )

        addDisposable(markersSubject
            .subscribe { markers ->
                Logger.log("setMarkers , markers amount =  ${markers.size}")
                mapNotifier.onMapDraw(MapOverlayCommand.DrawMarkers(markers, true))
            })

        addDisposable(polygonSubject
            .subscribe { mp ->
                Logger.log("get polygon updates ")
                mapNotifier.onMapDraw(MapOverlayCommand.Polygon(mp))
            })

        addDisposable(subtitleSubject
            .subscribe {
                subtitleLive.postValue(it)
            }
        )
        addDisposable(titleSubject
            .subscribe {
                titleLive.postValue(it)
            }
        )
        // Sets the title, subtitle and confirm button for each page switch. Switches made before
        // the category media has emitted are dropped.
        addDisposable(moveToNextPageSubject.withLatestFrom(orderFlowInteractor.getCategoryMedia())
            .subscribe {
                onMoveToNextPageWithMedia(it.first.pageIndex, it.second)
            })

        // The bounds cover every point of the area plus the polygon outline and are centered on
        // the selected point. The delay holds each request for 100 ms before the camera moves.
        addDisposable(mapZoomSubject
            .delay(100L, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("setMapZoomWithBounds selected lat lng ")
                val list = mutableListOf<LatLng>()
                list.addAll(getLatLngList())
                list.addAll(it.polygonHolder?.points?.toMutableList() ?: mutableListOf())
                mapNotifier.moveCamera(CameraUpdate2.BoundCenter(list, it.centerLatLng, it.isAnimation, 0, it.callback))
            })

        // A successful load with no areas clears the drawn polygon. The refresh stream below
        // filters such loads out, so no area is rebuilt for them.
        addDisposable(
            orderFlowDataState.getAvailableData()
                .filter { it is LoadingState.Success }
                .map { (it as LoadingState.Success).value }
                .filter { it.areas.isEmpty() }
                .subscribe {
                    helper().clearPolygon()
                })
        // This is the init path, applied after firstValue() and only once a page is known. There
        // is no camera move here, because mapSetUp already zooms the map and draws the tooltip for
        // this path.
        addDisposable(groupInitSubject.firstValue().withLatestFrom(moveToNextPageSubject)
            .map {
                it.first
            }
            .subscribe {
                setPageWithGroupData(it.groupIndex, it.pointIndex)
                Logger.log("onPageWithGroupDataUpdates finish my work here")
            }
        )
        addDisposable(pointsInitSubject.firstValue().withLatestFrom(moveToNextPageSubject)
            .map {
                it.first
            }
            .subscribe {
                setPageWithPointsData(it)
                Logger.log("onPageWithPointsDataUpdates finish my work here")
            }
        )
        addDisposable(zonesInitSubject.firstValue().withLatestFrom(moveToNextPageSubject)
            .map {
                it.first
            }
            .subscribe {
                setPageWithZonesData(it.zoneIndex, it.groupIndex, it.pointIndex)
                Logger.log("onPageWithZonesDataUpdates finish my work here ")
            }
        )
        // This is the user-driven path. After storing the indexes, the camera animates to the
        // selected point, and its finish callback draws the tooltip.
        addDisposable(groupDataSubject.firstValue().withLatestFrom(moveToNextPageSubject)
            .subscribe {
                setPageWithGroupData(it.first.groupIndex, it.first.pointIndex)
                moveCameraToSelectedPoint(true, it.second.pageIndex)
                Logger.log("onPageWithGroupDataUpdates finish my work here")
            }
        )
        addDisposable(pointsDataSubject.firstValue().withLatestFrom(moveToNextPageSubject)
            .subscribe {
                setPageWithPointsData(it.first)
                moveCameraToSelectedPoint(true, it.second.pageIndex)
                Logger.log("onPageWithPointsDataUpdates finish my work here")
            }
        )

        // Zone swipes are debounced by 300 ms, so only the last of a quick series is applied,
        // followed by a single camera move.
        addDisposable(zonesDataSubject.debounce(300L, TimeUnit.MILLISECONDS).withLatestFrom(moveToNextPageSubject)
            .subscribe {
                setPageWithZonesData(it.first.zoneIndex, it.first.groupIndex, it.first.pointIndex)
                moveCameraToSelectedPoint(true, it.second.pageIndex)
                Logger.log("onPageWithZonesDataUpdates finish my work here ")
            }
        )

        addDisposable(
            confirmBtnSubject.subscribe {
                confirmBtnLive.postValue(it)
            })

        // Back presses are resolved against the current page in handleBack.
        addDisposable(orderFlowSearchOnMapDrawerNavigator.getBackUpdates().withLatestFrom(moveToNextPageSubject)
            .map { it.second.pageIndex }
            .subscribe {
                handleBack(it)
            })

        // After a drag, the point nearest the drag-end position becomes the selection and the
        // camera moves to it.
        addDisposable(mapNotifier.getDragEnd()
            .withLatestFrom(moveToNextPageSubject)
            .subscribe {
                Logger.log("onDragEnd snapLatLng ${it.first}")
                Logger.log("getMapDragEndMergedUpdates going to onDrawToolTip")
                updatePickersListAccordingToNewLatLng(it.first, it.second.pageIndex)
            }
        )

        // Tells the helper, when a drag starts, whether page 0 is the page shown.
        addDisposable(mapNotifier.getDragStart()
            .withLatestFrom(moveToNextPageSubject)
            .map { it.second }
            .subscribe {
                Logger.log("MapDragStart")
                helper().onMapDragStarted(it.pageIndex == 0)
            }
        )


        // Edit taps are ignored until the pickup data is a GeocodeData.Data, and are ignored when
        // the helper has no area.
        addDisposable(editAddressIndexSubject.debounce(200L)
            .withLatestFrom(Observables.combineLatest(orderFlowUserState.getPickupData(), orderFlowInteractor.getCategoryMedia()))
            .map { Triple(it.first, it.second.first, it.second.second) }
            .filter { it.second is GeocodeData.Data }
            .subscribe {

                // The Triple is repacked as ((pageIndex, pickupData), media) for
                // handleEditAddressClicked.
                Logger.log("onEditAddressClicked")
                helper().getMandatoryPickupArea()?.let { area ->
                    handleEditAddressClicked(
                        area,
                        it.first to it.second to it.third
                    )
                }
            }
        )

        // throttleFirst passes the first confirm tap and drops any others within 200 ms. Only
        // GeocodeData.Data pickup data goes on, and nothing happens while the helper has no area.
        addDisposable(confirmPickupIndexSubject.throttleFirst(200L, TimeUnit.MILLISECONDS)
            .withLatestFrom(Observables.combineLatest(orderFlowUserState.getPickupData(), orderFlowInteractor.getCategoryMedia()))
                .map { Triple(it.first, it.second.first, it.second.second) }
                .filter { it.second is GeocodeData.Data }
                .subscribe {
                    Logger.log("onConfirmPickupClicked")
                    helper().getMandatoryPickupArea()?.let { area -> handleConfirmPickup(area, it.second as GeocodeData.Data, it.first, it.third) }
                }
        )

        // For each rebuilt area this publishes MPData, picks the opening page and posts it on
        // moveToNextPageSubject, then draws the map and seeds the pickers. initPageState runs
        // first so that the init subjects, which read the latest page, find it already set.
        addDisposable(
            uiTriggerSubject
                .withLatestFrom(Observables.combineLatest(orderFlowInteractor.gettFlow.actionProcessor.observeSettings(), orderFlowNavigator.getOrderStates()))
                .map { Triple(it.first, it.second.first, it.second.second) }
                .subscribe {

                    Logger.log("onUiTrigger - refreshUI")
                    mpDataLive.postValue(it.first)
                    val initPageStat =
                        initPageState(it.first.mpData?.activeMandatoryPickupArea, it.first.isAlreadyHasUserSelection, it.third.prevState)
                    mapSetUp(it.first, it.second, initPageStat)
                    setUpPickersDataAndCamera(it.first, initPageStat)
                }
        )

        // switchMap drops the previous combination on each refresh signal, so only the newest one
        // builds areas. After that, each new load, pickup data or division rebuilds the area. Only
        // successful loads with areas, and pickup data of type GeocodeData.Data, get through.
        addDisposable(
            orderFlowSearchOnMapDrawerNavigator.getRefreshUpdates().switchMap {
                    Observables.combineLatest(
                        orderFlowDataState.getAvailableData()
                            .filter { it is LoadingState.Success }
                            .map { (it as LoadingState.Success).value }
                            .filter { it.areas.isNotEmpty() },
                        orderFlowUserState.getPickupData().filter { it is GeocodeData.Data },
                        orderFlowInteractor.getSelectedDivision()
                    ).map {
                        Logger.log("get update")
                        MPData(
                            helper().buildPickupArea(
                                it.first,
                                it.third.carClass.id.toString(),
                                (it.second as GeocodeData.Data).mandatoryPickupUserSelection,
                                (it.second as? GeocodeData.Data)?.mandatoryPickupUserSelection != null
                            ),
                            it.second,
                            (it.second as? GeocodeData.Data)?.mandatoryPickupUserSelection != null
                        )
                    }
                }
                .subscribe {
                    Logger.log("onUiTrigger triggered with data")
                    uiTriggerSubject.onNext(it)
                })

    }

    /**
     * LEVEL_3 areas are treated as having a zones page, and every other level as points only.
     * Because only two values come back, "!= POINTS_PAGE" here means the same as "== ZONES_PAGE".
     */
    private fun getLevelPageType(mandatoryPickupArea: MandatoryPickupArea): Enums.MandatoryPickupPageType {
        return if (mandatoryPickupArea.levelType == MandatoryPickupArea.LevelType.LEVEL_3) {
            Enums.MandatoryPickupPageType.ZONES_PAGE
        } else {
            Enums.MandatoryPickupPageType.POINTS_PAGE
        }
    }

    /**
     * pageIndex must lie within pageTypes; -1 or an index past the end makes the lookup throw.
     */
    private fun getPageType(mandatoryPickupArea: MandatoryPickupArea, pageIndex: Int): Enums.MandatoryPickupPageType {
        return mandatoryPickupArea.pageTypes[pageIndex]
    }

    /**
     * indexOf returns -1 when the area has no page of that type.
     */
    private fun getZonesPageIndex(mandatoryPickupArea: MandatoryPickupArea): Int {
        return mandatoryPickupArea.pageTypes.indexOf(Enums.MandatoryPickupPageType.ZONES_PAGE)
    }

    private fun getPointsPageIndex(mandatoryPickupArea: MandatoryPickupArea): Int {
        return mandatoryPickupArea.pageTypes.indexOf(Enums.MandatoryPickupPageType.POINTS_PAGE)
    }


    /**
     * pageIndex is not reread after a switch, so at most one branch runs per tap. The zones page
     * of a LEVEL_3 area moves on to the points page, and a points page confirms the pickup.
     */
    private fun handleConfirmPickup(
        area: MandatoryPickupArea,
        pickupData: GeocodeData.Data,
        pageIndex: Int,
        media: AppMediaList
    ) {
        // When the zones page is confirmed, the helper records it and the drawer animates to the
        // points page; nothing is posted as the pickup yet.
        if (getPageType(
                area,
                pageIndex
            ) == Enums.MandatoryPickupPageType.ZONES_PAGE && getLevelPageType(area) != Enums.MandatoryPickupPageType.POINTS_PAGE
        ) {
            helper().onZonesPageConfirmed()
            switchToPointsPage(area, true)
        }

        if (getPageType(
                area,
                pageIndex
            ) == Enums.MandatoryPickupPageType.POINTS_PAGE
        ) {


            // When the points page is confirmed, the order flow gets PICKUP_ADDRESS_SELECTED
            // before the chosen point is posted as the pickup.
            helper().onPointsPageConfirmed()
            orderFlowNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_SELECTED)
            val selection = helper().getUserSelection()
            // The geocode is changed in place and then wrapped in a new GeocodeData.Data together
            // with the selection, which is posted as the pickup.
            pickupData.geocode.setMandatoryPickupOrder(true)
            pickupData.geocode.setMandatoryPickupName(selection.point.title)
            pickupData.geocode.setMandatoryPickupDescription(selection.point.comment)
            pickupData.geocode.setMandatoryPickupAreaId(area.id)
            pickupData.geocode.setMandatoryPickupAreaTitle(area.splashTitle)

            Logger.log("handelConfirmBtnClick ${selection.point.title} lat lng ${selection.point.latLng}")
            setPickupAddressSelected(
                pickupData.geocode,
                pickupData.suggestedItems,
                selection
            )
        }
    }


    /**
     * For a LEVEL_3 area, a tap on the points page goes back to the zones page, and a tap on the
     * zones page posts the current selection and then performs PICKUP_ADDRESS_EDIT. For a
     * points-only area, every tap posts the selection. Unlike confirm, the area title is not set
     * here.
     */
    private fun handleEditAddressClicked(
        area: MandatoryPickupArea,
        pair: Pair<Pair<Int, GeocodeData>, AppMediaList>
    ) {
        if (getPageType(
                area,
                pair.first.first
            ) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(area) != Enums.MandatoryPickupPageType.POINTS_PAGE
        ) {
            switchToZonesPage(area, true)

        }

        if (getPageType(
                area,
                pair.first.first
            ) == Enums.MandatoryPickupPageType.ZONES_PAGE || getLevelPageType(area) == Enums.MandatoryPickupPageType.POINTS_PAGE
        ) {

            // The cast to GeocodeData.Data holds because the stream filter passes only that type.
            // The geocode is changed in place before it is rewrapped.
            val selection = helper().getUserSelection()
            (pair.first.second as GeocodeData.Data).geocode.setMandatoryPickupOrder(true)
            (pair.first.second as GeocodeData.Data).geocode.setMandatoryPickupName(selection.point.title)
            (pair.first.second as GeocodeData.Data).geocode.setMandatoryPickupDescription(selection.point.comment)
            (pair.first.second as GeocodeData.Data).geocode.setMandatoryPickupAreaId(area.id)
            Logger.log("handleEditAddressClicked ${selection.point.title} user lat lng  ${selection.point.latLng}")
            setPickupAddressSelected(
                (pair.first.second as GeocodeData.Data).geocode,
                (pair.first.second as GeocodeData.Data).suggestedItems,
                selection
            )
            // Here the selection is posted before the action, the reverse of the order used on
            // confirm.
            orderFlowNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
        }
    }

    /**
     * Back from the points page of a LEVEL_3 area returns to the zones page. From any other page
     * it performs PICKUP_ADDRESS_SELECTED, the same action as a confirm. Nothing happens while the
     * helper has no area.
     */
    private fun handleBack(pageIndex: Int) {
        Logger.log("back was triggered")
        helper().getMandatoryPickupArea()?.let { area ->

            if (getPageType(
                    area,
                    pageIndex
                ) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(area) != Enums.MandatoryPickupPageType.POINTS_PAGE
            ) {
                Logger.log("back was triggered POINTS_PAGE move page ")
                switchToZonesPage(area, true)
            } else {
                orderFlowNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_SELECTED)
                Logger.log("back was triggered go to confirmation ")
            }
        }
    }

    /**
     * Returns the index of the opened page, or -1 when there is no area. For example, a LEVEL_3
     * area without a selection and with a non-null previous state opens the zones page; with a
     * selection it opens the points page. A null previous state also opens the points page, and
     * other levels always do.
     */
    private fun initPageState(
        pickupAreaData: MandatoryPickupArea?,
        isAlreadyHasUserSelection: Boolean,
        prevStat: OrderStates?
    ): Int {
        Logger.log("initPageState")
        return pickupAreaData?.run {
            var pageIndex = -1
            if (getLevelPageType(this) == Enums.MandatoryPickupPageType.ZONES_PAGE
                && ((!isAlreadyHasUserSelection && prevStat?.opensZonesWithoutSelection() == true)
                        || (isAlreadyHasUserSelection && prevStat?.opensZonesWithSelection() == true))
            ) {
                // Page switches here are posted without animation, and the helper records which
                // page the drawer started on.
                switchToZonesPage(this, isAnimation = false)
                helper().setStartsOnZonesPage(true)
                pageIndex = getZonesPageIndex(this)
            } else {
                switchToPointsPage(this, isAnimation = false)
                helper().setStartsOnZonesPage(false)
                pageIndex = getPointsPageIndex(this)
            }
            pageIndex
        } ?: -1
    }

    /**
     * snapRadius from the journey settings is passed on to createMarkerItems. The polygon is drawn
     * before the markers. The bounds zoom runs only when the helper has a selected point, and its
     * finish callback draws the tooltip at that point with the nearest zone, group and point.
     */
    private fun mapSetUp(data: MPData, config: JourneyScreens, pageIndex: Int) {
        val initZoom = config.pickup.snapRadius
        Logger.log("mapSetUp")
        data.mpData?.polygonHolder?.run {
            polygonSubject.onNext(this)
        }
        markersSubject.onNext(createMarkerItems(initZoom))
        helper().getSelectedPoint()?.latLng?.apply {
            // onCancel does nothing, so a zoom that is interrupted draws no tooltip.
            val callback = object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    Logger.log("mapSetUp inside call back going to setUpPickersDataAndCamera  ")
                    drawToolTipSubject.onNext(DrawToolTipParams(this@apply, findZonePointByLatLng(this@apply)))
                }

                override fun onCancel() {
                }
            }
            Logger.log("mapSetUp going to do bound   ")
            mapZoomSubject.onNext(MapZoomWithBoundsParams(this, true, callback, data.mpData?.polygonHolder))
        }

    }

    /**
     * Does nothing when there is no selected point. The finish callback looks up the nearest point
     * again, so the tooltip carries its zone, group and point.
     */
    private fun setCameraMoveUpdates(selectedPoint: MandatoryPickupBase?, isAnimation: Boolean, pageIndex: Int) {
        selectedPoint?.run {
            val callback = object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    Logger.log("setCameraMoveUpdates inside call back going to onDrawToolTip  ")
                    drawToolTipSubject.onNext(DrawToolTipParams(this@run.latLng, findZonePointByLatLng(this@run.latLng)))
                }

                override fun onCancel() {

                }
            }
            Logger.log("onMapMoveCameraUpdates going to move camera   ")
            cameraMoveSubject.onNext(CameraUpdate2.Move(
                latLng,
                isAnimation,
                callback
            ))

        }
    }


    /**
     * A point index of -1 means none was given. It becomes the helper's selected point index, read
     * after the new group is stored, or 0 when there is no points list. Both steps are skipped
     * when the area or its userSelection is null. The group and points page states are then
     * posted.
     */
    private fun setPageWithGroupData(groupPosition: Int, pointPosition: Int) {
        Logger.log("setPageWithGroupData groupPosition : $groupPosition")
        with(helper().getMandatoryPickupArea()?.userSelection) {
            this?.setGroupIndex(groupPosition)
        }
        with(helper().getMandatoryPickupArea()?.userSelection) {
            this?.run {
                setPointIndex(if (pointPosition == -1) {
                    helper().getPointsList()?.let { helper().getSelectedPointIndex() } ?: 0
                } else {
                    pointPosition
                })
            }
        }
        groupStateLive.postValue(
            PageSelectedParams(
                helper().getGroupsList(),
                helper().getSelectedGroupIndex()
            )
        )
        pointsStateLive.postValue(
            PageSelectedParams(
                helper().getPointsList(),
                helper().getSelectedPointIndex()
            )
        )

        Logger.log(" setPageWithGroupData selected point lat lng  :  ${helper().getSelectedZone()?.title} ${helper().getSelectedGroup()?.title} ${helper().getSelectedPoint()?.title} ")
    }

    /**
     * Stores the point index as given and posts only the points page state.
     */
    private fun setPageWithPointsData(pointPosition: Int) {
        Logger.log("setPageWithPointsData pointPosition : $pointPosition")
        with(helper().getMandatoryPickupArea()?.userSelection) {
            this?.setPointIndex(pointPosition)
        }
        pointsStateLive.postValue(
            PageSelectedParams(
                helper().getPointsList(),
                helper().getSelectedPointIndex()
            )
        )
    }

    /**
     * Indexes cascade from zone to group to point. Each -1 is resolved after the level above is
     * stored, from the helper's current index, or 0 when there is no list. For example, (2, -1,
     * -1) stores zone 2 and then takes the group and point from the helper. All three page states
     * are posted.
     */
    private fun setPageWithZonesData(zonePosition: Int, groupPosition: Int, pointPosition: Int) {
        Logger.log("setPageWithZonesData zonePosition : $zonePosition")
        with(helper().getMandatoryPickupArea()?.userSelection) {
            this?.setZoneIndex(zonePosition)
        }
        with(helper().getMandatoryPickupArea()?.userSelection) {
            this?.run {
                setGroupIndex(if (groupPosition == -1) {
                    helper().getGroupsList()?.let { helper().getSelectedGroupIndex() } ?: 0
                } else {
                    groupPosition
                })
            }
        }

        with(helper().getMandatoryPickupArea()?.userSelection) {
            this?.run {
                setPointIndex(if (pointPosition == -1) {
                     helper().getPointsList()?.let { helper().getSelectedPointIndex() } ?: 0
                } else {
                    pointPosition
                })
            }
        }
        zonesStateLive.postValue(
            PageSelectedParams(
                helper().getZonesList(),
                helper().getSelectedZoneIndex()
            )
        )
        groupStateLive.postValue(
            PageSelectedParams(
                helper().getGroupsList(),
                helper().getSelectedGroupIndex()
            )
        )
        pointsStateLive.postValue(
            PageSelectedParams(
                helper().getPointsList(),
                helper().getSelectedPointIndex()
            )
        )

        Logger.log(" setPageWithZonesData selected point lat lng  :  ${helper().getSelectedZone()?.title} ${helper().getSelectedGroup()?.title} ${helper().getSelectedPoint()?.title} ")
    }

    /**
     * isAlreadyHasUserSelection is true when the pickup data arrived with a mandatory pickup
     * selection; it decides where the pickers start and which page opens.
     */
    data class MPData(
        val mpData: PickupArea?,
        val pickupData: GeocodeData,
        val isAlreadyHasUserSelection: Boolean
    )

    data class PageWithZonesParams(val zoneIndex: Int, val groupIndex: Int, val pointIndex: Int)
    /**
     * selectedIndex comes from the helper's matching selected-index getter after the indexes are
     * stored.
     */
    data class PageSelectedParams(val mandatoryPickupList: MandatoryPickupList<*>?, val selectedIndex: Int)
    /**
     * mandatoryPickupZone holds the zone, group and point found for latLng, or null when the
     * marker lookup had no area.
     */
    data class DrawToolTipParams(val latLng: LatLng,  val mandatoryPickupZone: MandatoryPickupParams?)

    data class MandatoryPickupParams(
        val mandatoryPickupZone: MandatoryPickupZone,
        val mandatoryPickupGroup: MandatoryPickupGroup,
        val mandatoryPickupPoint: MandatoryPickupPoint
    )
    data class PageWithGroupParams(val groupIndex: Int, val pointIndex: Int)
    data class ConfirmBtnParams(val text: String, val isWhiteStyle: Boolean)
    data class MoveToNextPageParams(val pageIndex: Int, val isAnimation: Boolean)
    /**
     * centerLatLng is the selected point, and the polygonHolder's points are added to the bounds
     * together with every pickup point.
     */
    data class MapZoomWithBoundsParams(
        val centerLatLng: LatLng,
        val isAnimation: Boolean,
        val callback: GoogleMap.CancelableCallback?,
        val polygonHolder: PolygonData?
    )


    /**
     * Wraps the geocode, suggested items and selection in a new GeocodeData.Data and posts it as
     * the chosen pickup.
     */
    private fun setPickupAddressSelected(
        geocode: Geocode,
        list: ArrayList<SuggestedItemDetails>,
        selection: MandatoryPickupUserSelection
    ) {
        Logger.log("setPickupAddressSelected")
        orderDataInteractor.postAction(
            OrderAction.PickupSelected(
                GeocodeData.Data(
                    geocode,
                    list,
                    selection
                )
            )
        )
    }

    /**
     * With an existing selection, this starts from the stored point of the active area; otherwise
     * it starts from the helper's selected point. When there is no position, the pickers are not
     * seeded.
     */
    private fun setUpPickersDataAndCamera(
        data: MPData,
        pageIndex: Int
    ) {
         val latlng = if(data.isAlreadyHasUserSelection){
             data.mpData?.activeMandatoryPickupArea?.userSelection?.point?.latLng

         } else  helper().getSelectedPoint()?.latLng


        latlng?.run {
            Logger.log("setUpPickersDataAndCamera  Enterance :  $this")
            updatePickersAndNotify(this, pageIndex)
        }
    }

    /**
     * Finds the point nearest latLng and sends it through the data subjects, which then move the
     * camera. The zones page of a LEVEL_3 area sends zone, group and point; the points page of a
     * points-only area sends group then point; any other pairing sends zone data plus the zone
     * title as the subtitle.
     */
    fun updatePickersListAccordingToNewLatLng(latLng: LatLng,pageIndex: Int) {
        helper().getMandatoryPickupArea()?.let { area ->
            val selectedPoint =  findZonePointByLatLng(latLng)
            Logger.log(" updatePickersListAccordingToNewLatLng selected point lat lng  :  ${selectedPoint.mandatoryPickupPoint.latLng} + title = ${selectedPoint.mandatoryPickupPoint.title} selected group :  ${selectedPoint.mandatoryPickupGroup.title} selected zone :  ${selectedPoint.mandatoryPickupZone.title}")
            if(getPageType(area,pageIndex) == Enums.MandatoryPickupPageType.ZONES_PAGE && getLevelPageType(area) != Enums.MandatoryPickupPageType.POINTS_PAGE) {
                emitZonesData(selectedPoint.mandatoryPickupZone.index,selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index)
            } else if(getPageType(area,pageIndex) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(area) == Enums.MandatoryPickupPageType.POINTS_PAGE) {
                emitGroupData(selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index)
                emitPointsData(selectedPoint.mandatoryPickupPoint.index)
            } else {
                emitZonesData(selectedPoint.mandatoryPickupZone.index,selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index)
                subtitleSubject.onNext(selectedPoint.mandatoryPickupZone.title)
            }
        }
    }

    /**
     * Uses the same branches as updatePickersListAccordingToNewLatLng but feeds the init subjects,
     * so the indexes are set without a camera move.
     */
    fun updatePickersAndNotify(latLng: LatLng,pageIndex: Int){
        helper().getMandatoryPickupArea()?.let { area ->
            val selectedPoint =  findZonePointByLatLng(latLng)
            if(getPageType(area,pageIndex) == Enums.MandatoryPickupPageType.ZONES_PAGE && getLevelPageType(area) != Enums.MandatoryPickupPageType.POINTS_PAGE) {
                zonesInitSubject.onNext(PageWithZonesParams(selectedPoint.mandatoryPickupZone.index,selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index))
            } else if(getPageType(area,pageIndex) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(area) == Enums.MandatoryPickupPageType.POINTS_PAGE) {
                groupInitSubject.onNext(PageWithGroupParams(selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index))
                pointsInitSubject.onNext(selectedPoint.mandatoryPickupPoint.index)
            } else {
                zonesInitSubject.onNext(PageWithZonesParams(selectedPoint.mandatoryPickupZone.index,selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index))
                subtitleSubject.onNext(selectedPoint.mandatoryPickupZone.title)
            }
        }
    }

    /**
     * Matches the exact position rather than the nearest one and uses the same branches through
     * the data subjects. Returns the match for the tooltip, or null, with nothing emitted, when
     * the helper has no area.
     */
    fun updatePickersForMarker(markerLatlng: LatLng,pageIndex: Int) : MandatoryPickupParams? {
        helper().getMandatoryPickupArea()?.let { area ->
            val selectedPoint =  findZonePointByMarker(markerLatlng)
            if(getPageType(area,pageIndex) == Enums.MandatoryPickupPageType.ZONES_PAGE && getLevelPageType(area) != Enums.MandatoryPickupPageType.POINTS_PAGE) {
                emitZonesData(selectedPoint.mandatoryPickupZone.index,selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index)
            } else if(getPageType(area,pageIndex) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(area) == Enums.MandatoryPickupPageType.POINTS_PAGE) {
                emitGroupData(selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index)
                emitPointsData(selectedPoint.mandatoryPickupPoint.index)
            } else {
                emitZonesData(selectedPoint.mandatoryPickupZone.index,selectedPoint.mandatoryPickupGroup.index,selectedPoint.mandatoryPickupPoint.index)
                subtitleSubject.onNext(selectedPoint.mandatoryPickupZone.title)
            }
            return selectedPoint
        }
        return null
    }

    /**
     * Scans every point in turn; the mapping is used only for its side effects. Because of <=,
     * ties go to the later point: points at 50 m, 20 m and 20 m pick the third. With no zones
     * list, default-constructed models are returned.
     */
    private fun findZonePointByLatLng(latlngCenter: LatLng): MandatoryPickupParams {
        var point = MandatoryPickupPoint()
        var group = MandatoryPickupGroup()
        var zone = MandatoryPickupZone()
        helper().getZonesList()?.run {
            var minDistance = Double.MAX_VALUE
            this.flatMap { zonePoint ->
                zonePoint.groups.flatMap { groupPoints ->
                    groupPoints.points.map { mandatoryPickupPoint ->
                        val distance = MapHelper.distanceBetween(mandatoryPickupPoint.latLng, latlngCenter)
                        if (distance <= minDistance) {
                            // The positions found by id are written onto the models, and the emit
                            // calls read them back as .index.
                            mandatoryPickupPoint.setIndex(groupPoints.points.findIndexById(mandatoryPickupPoint.id))
                            groupPoints.setIndex(zonePoint.groups.findIndexById(groupPoints.id))
                            zonePoint.setIndex(this.findIndexById(zonePoint.id))
                            minDistance = distance
                            zone = zonePoint
                            group = groupPoints
                            point = mandatoryPickupPoint
                        }
                    }

                } }
        } ?: emptyList<Unit>()
        return MandatoryPickupParams(zone, group, point)

    }

    /**
     * Returns every point's position, flattened across zones and groups, or an empty list when
     * there is no zones list. It sizes the bounds zoom.
     */
    private fun getLatLngList(): List<LatLng> {
        return helper().getZonesList()?.flatMap { zone ->
            zone.groups.flatMap { group ->
                group.points.latLngs
            }
        } ?: mutableListOf()
    }

    /**
     * Makes one marker per point across all zones and groups. A marker is flagged selected when
     * its id equals the helper's selected point id, and its zIndex is set from snapRadius.
     */
    private fun createMarkerItems(snapRadius:Double): ArrayList<MarkerItem> {
        val result = arrayListOf<MarkerItem>()
        helper().getZonesList()?.run {
            flatMap { zonePoint ->
                zonePoint.groups.flatMap { groupPoints ->
                    groupPoints.points
                }
            }.map { point ->
                result.add(MapHelper.createTooltipMarker(point.latLng, R.drawable.segesstion, null, point.id == (helper().getSelectedPoint()?.id ?: true)).apply {
                    zIndex = snapRadius
                    selected = point.id == (helper().getSelectedPoint()?.id ?: true)
                })
            }

        }

        return result
    }

    /**
     * Uses exact LatLng equality, so only a marker at a point's own coordinates matches. The last
     * match wins, and no match returns default-constructed models.
     */
    private fun findZonePointByMarker(markerLatLng: LatLng): MandatoryPickupParams {
        var point = MandatoryPickupPoint()
        var group = MandatoryPickupGroup()
        var zone = MandatoryPickupZone()
        helper().getZonesList()?.run {
            flatMap { zonePoint ->
                zonePoint.groups.flatMap { groupPoints ->
                    groupPoints.points.map { mandatoryPickupPoint ->
                        if (markerLatLng == mandatoryPickupPoint.latLng
                        ) {
                            mandatoryPickupPoint.setIndex(groupPoints.points.findIndexById(mandatoryPickupPoint.id))
                            groupPoints.setIndex(zonePoint.groups.findIndexById(groupPoints.id))
                            zonePoint.setIndex(this.findIndexById(zonePoint.id))
                            zone = zonePoint
                            group = groupPoints
                            point = mandatoryPickupPoint
                        }
                    }

                } }
        } ?: emptyList<Unit>()
        return MandatoryPickupParams(zone, group, point)
    }

    /**
     * A point index of -1 is resolved from the helper in setPageWithGroupData.
     */
    private fun emitGroupData(firstId:Int,secondId:Int = -1){
        groupDataSubject.onNext(PageWithGroupParams(firstId,secondId))
    }

    private fun emitPointsData(pointId:Int){
        pointsDataSubject.onNext(pointId)
    }

    /**
     * Omitted group and point indexes default to -1 and are resolved in setPageWithZonesData.
     */
    private fun emitZonesData(firstId:Int,secondId:Int = -1,thirdId:Int = -1){
        zonesDataSubject.onNext(PageWithZonesParams(firstId,secondId,thirdId))
    }

    /**
     * The tapped page index goes to the throttled confirm stream set up in onAttachedToDrawer.
     */
    fun emitConfirmPickupIndex(pageIndex:Int){
        confirmPickupIndexSubject.onNext(pageIndex)
    }

    /**
     * The tapped page index goes to the debounced edit stream set up in onAttachedToDrawer.
     */
    fun emitEditAddressIndex(pageIndex:Int){
        editAddressIndexSubject.onNext(pageIndex)
    }

    /**
     * Forces the helper to be created now instead of on first use.
     */
    fun initHelper() {
        helper()
    }

    private fun switchToPointsPage(area: MandatoryPickupArea,isAnimation:Boolean) {
        postPageSwitch(getPointsPageIndex(area),isAnimation)
    }

    private fun switchToZonesPage(area: MandatoryPickupArea,isAnimation:Boolean) {
        postPageSwitch(getZonesPageIndex(area),isAnimation)
    }

    /**
     * Every page change goes through here. Its subscribers post it to the view and update the
     * title, subtitle and button, and other streams read it as the current page.
     */
    private fun postPageSwitch(pageIndex: Int,isAnimation:Boolean) {
        moveToNextPageSubject.onNext(
            MoveToNextPageParams(
                pageIndex,
                isAnimation
            )
        )
    }

    /**
     * An animated move ends with the tooltip drawn, through the callback built in
     * setCameraMoveUpdates.
     */
    private fun moveCameraToSelectedPoint(isAnimation: Boolean, pageIndex: Int) {
        setCameraMoveUpdates(helper().getSelectedPoint(), isAnimation, pageIndex)
    }


    /**
     * Only logs after the base call. The helper field is not reset, so the helper and its
     * selection remain for the next attach.
     */
    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")

    }

    /**
     * The class-level callback does nothing; camera moves here pass their own callback objects.
     */
    override fun onFinish() {

    }

    override fun onCancel() {
     }

    /**
     * The points page of a LEVEL_3 area shows the selected zone title and label.title. Any zones
     * page shows splashTitle and label.subtitle on a white-style button, since the two checks
     * together cover both levels. The points page of other levels shows splashTitle and
     * label.title. Without an area, an empty title and subtitle are still emitted.
     */
    private fun onMoveToNextPageWithMedia(
        pageIndex: Int,
        media: AppMediaList
    ) {
        var subtitle = ""
        var main = ""

        helper().getMandatoryPickupArea()?.apply {
            if (getPageType(
                    this,
                    pageIndex
                ) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(this) != Enums.MandatoryPickupPageType.POINTS_PAGE
            ) {
                subtitle = helper().getSelectedZone()?.title ?: ""
                main = media.info.title
                confirmBtnSubject.onNext(
                    ConfirmBtnParams(media.label.title ?: "",false)
                )
            } else if (getPageType(
                    this,
                    pageIndex
                ) == Enums.MandatoryPickupPageType.ZONES_PAGE && getLevelPageType(this) != Enums.MandatoryPickupPageType.POINTS_PAGE ||
                (getPageType(
                    this,
                    pageIndex
                ) == Enums.MandatoryPickupPageType.ZONES_PAGE && getLevelPageType(this) != Enums.MandatoryPickupPageType.ZONES_PAGE)
            ) {

                subtitle = splashTitle
                main = media.info.title
                confirmBtnSubject.onNext(
                    ConfirmBtnParams(
                        media.label.subtitle ?: "",
                        true
                    )
                )
            } else if (getPageType(
                    this,
                    pageIndex
                ) == Enums.MandatoryPickupPageType.POINTS_PAGE && getLevelPageType(this) == Enums.MandatoryPickupPageType.POINTS_PAGE) {

                subtitle = splashTitle
                main = media.info.title
                confirmBtnSubject.onNext(
                    ConfirmBtnParams(
                        media.label.title ?: "",
                        false
                    )
                )
            }
        }

        Logger.log("setUpAndTriggerSubtitleAndMainBtn $subtitle")
        titleSubject.onNext(main)
        subtitleSubject.onNext(subtitle)
    }
}

// The drawer opens on the zones page of a level-3 area while no zone is chosen yet, and on the points
// page once one is (the zone step is done), whatever state it was entered from.
private fun OrderStates.opensZonesWithoutSelection(): Boolean = true

/**
 * With a null previous state, the ?. call in initPageState yields null, which is not true, so
 * neither function decides and the points page opens.
 */
private fun OrderStates.opensZonesWithSelection(): Boolean = false

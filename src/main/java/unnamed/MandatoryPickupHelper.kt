package unnamed

import android.content.res.Resources
import android.util.TypedValue
import com.veldevia.android.R
import com.veldevia.android.legacy.model.PickupArea
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupGroup
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupPoint
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupZone
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.Gson

/**
 * The order-flow mandatory pickup drawer's hold on the area the user picks in: it builds the area
 * of the order's class from the server's areas, keeps the chosen zone, group and point as indices
 * in the area's user selection, hands out the lists and the chosen entries, and reports the
 * drawer's steps to analytics with the same fields the gett drawer sends (its EventsParams).
 */
class MandatoryPickupHelper(private val resources: Resources) {

    private var pickupArea: PickupArea? = null
    private var startsOnZonesPage = false

    fun getMandatoryPickupArea(): MandatoryPickupArea? = pickupArea?.activeMandatoryPickupArea

    /**
     * The area whose divisions hold [classId], read into the legacy area model (both models read
     * the same server JSON: pickup_area_id, pickup_data, borders ...), with its border polygon.
     * A [userSelection] of that same area is kept when [hasUserSelection]; otherwise each level
     * starts on its default entry. Null when no area holds the class.
     */
    fun buildPickupArea(
        areas: MandatoryPickupAreaList,
        classId: String,
        userSelection: MandatoryPickupUserSelection?,
        hasUserSelection: Boolean,
    ): PickupArea? {
        val area = areas.findByClassId(classId)?.let { gson.fromJson(gson.toJson(it), MandatoryPickupArea::class.java) }
        pickupArea = area?.let {
            it.userSelection = if (hasUserSelection && userSelection != null && userSelection.areaId == it.id) {
                userSelection
            } else {
                defaultSelection(it)
            }
            PickupArea().apply {
                activeMandatoryPickupArea = it
                setCurrentPickupAreaId(it.id)
                setSupportingDivisions(it.supportingDivisions)
                polygonHolder = buildPolygon(it)
            }
        }
        return pickupArea
    }

    /** The area's selection with its zone, group, point and title filled from the chosen indices. */
    fun getUserSelection(): MandatoryPickupUserSelection {
        val area = getMandatoryPickupArea()
        val selection = area?.userSelection ?: MandatoryPickupUserSelection(area?.levelType ?: MandatoryPickupArea.LevelType.LEVEL_1)
        selection.setZone(getSelectedZone())
        selection.setGroup(getSelectedGroup())
        selection.setPoint(getSelectedPoint())
        if (area != null) {
            selection.setAreaId(area.id)
            selection.setTitle(area.splashTitle)
        }
        return selection
    }

    fun getZonesList(): MandatoryPickupList<MandatoryPickupZone>? = getMandatoryPickupArea()?.zones

    fun getGroupsList(): MandatoryPickupList<MandatoryPickupGroup>? = getSelectedZone()?.groups

    fun getPointsList(): MandatoryPickupList<MandatoryPickupPoint>? = getSelectedGroup()?.points

    fun getSelectedZoneIndex(): Int = getMandatoryPickupArea()?.userSelection?.zoneIndex ?: -1

    fun getSelectedGroupIndex(): Int = getMandatoryPickupArea()?.userSelection?.groupIndex ?: -1

    fun getSelectedPointIndex(): Int = getMandatoryPickupArea()?.userSelection?.pointIndex ?: -1

    fun getSelectedZone(): MandatoryPickupZone? = getZonesList()?.getOrNull(getSelectedZoneIndex())

    fun getSelectedGroup(): MandatoryPickupGroup? = getGroupsList()?.getOrNull(getSelectedGroupIndex())

    fun getSelectedPoint(): MandatoryPickupPoint? = getPointsList()?.getOrNull(getSelectedPointIndex())

    /** Drops the area's polygon (the server answered with no area); the markers stay. */
    fun clearPolygon() {
        pickupArea?.polygonHolder = null
    }

    /** Whether the drawer opened on the zones page; sent with the screen-appears event. */
    fun setStartsOnZonesPage(startsOnZones: Boolean) {
        startsOnZonesPage = startsOnZones
        track { levels, viewType, polygonName, zones, groups, points, selection, _ ->
            AnalyticsEventTracker.getInstance()
                .trackMandatoryPickupScreenAppears(levels, viewType, polygonName, zones, groups, points, selection)
        }
    }

    fun onMarkerClicked(isFirstPage: Boolean) = track(isFirstPage) { levels, viewType, polygonName, zones, groups, points, selection, _ ->
        AnalyticsEventTracker.getInstance()
            .trackMandatoryPickupSuggestionSelected(levels, viewType, polygonName, zones, groups, points, selection)
    }

    fun onMapDragStarted(isFirstPage: Boolean) = track(isFirstPage) { levels, viewType, polygonName, zones, groups, points, selection, _ ->
        AnalyticsEventTracker.getInstance()
            .trackMandatoryPickupMapDragged(levels, viewType, polygonName, zones, groups, points, selection)
    }

    fun onZonesPageConfirmed() = track(true) { levels, viewType, polygonName, zones, groups, points, selection, _ ->
        AnalyticsEventTracker.getInstance()
            .trackMandatoryPickupNextClicked(levels, viewType, polygonName, zones, groups, points, selection)
    }

    fun onPointsPageConfirmed() = track(false) { levels, viewType, polygonName, zones, groups, points, selection, latLng ->
        AnalyticsEventTracker.getInstance()
            .trackMandatoryPickupConfirmClicked(levels, viewType, polygonName, zones, groups, points, selection, latLng)
    }

    /**
     * The event fields as the gett drawer builds them: the level, "zones" on the zones page of a
     * level-3 area and "points" otherwise, the area's title, the zone count, the group and point
     * counts of the chosen zone and group, and the chosen zone's title (zones page) or point's
     * title. Nothing is sent without an area.
     */
    private fun track(
        onFirstPage: Boolean = startsOnZonesPage,
        send: (Int, String, String, Int, Int, Int, String, Any?) -> Unit,
    ) {
        val area = getMandatoryPickupArea() ?: return
        val isZonesView = onFirstPage && area.levelType == MandatoryPickupArea.LevelType.LEVEL_3
        send(
            area.levelType.value,
            if (isZonesView) "zones" else "points",
            area.splashTitle ?: "",
            area.zones.size,
            getGroupsList()?.size ?: 0,
            getPointsList()?.size ?: 0,
            (if (isZonesView) getSelectedZone()?.title else getSelectedPoint()?.title) ?: "",
            getSelectedPoint()?.latLng,
        )
    }

    private fun defaultSelection(area: MandatoryPickupArea): MandatoryPickupUserSelection =
        MandatoryPickupUserSelection(area.levelType).apply {
            setAreaId(area.id)
            val zones = area.zones
            setZoneIndex(zones.getDefaultIndex())
            val groups = zones.getOrNull(zoneIndex)?.groups
            setGroupIndex(groups?.getDefaultIndex() ?: 0)
            setPointIndex(groups?.getOrNull(groupIndex)?.points?.getDefaultIndex() ?: 0)
        }

    /** The border as the legacy pickup screen draws it: 2 dp stroke, round joints, the polygon colours. */
    private fun buildPolygon(area: MandatoryPickupArea): PolygonHolder {
        val points = area.borderPoints
        val options = PolygonOptions()
            .addAll(points)
            .strokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt().toFloat())
            .strokeColor(resources.getColor(R.color.polygon_stroke, null))
            .strokeJointType(JointType.ROUND)
            .fillColor(resources.getColor(R.color.polygon_fill, null))
        return PolygonHolder().also {
            it.setPoints(points)
            it.setOptions(options)
        }
    }

    private companion object {
        val gson = Gson()
    }
}

/*
 * Holds the chosen zone, group and point as three indices into the area's nested lists and keeps
 * the pages and the map in step with them. setMandatoryPickupArea must come first: it sets the
 * indices, then asks for the pages and the map, whose ready callbacks (onViewPagerReady,
 * onMapReady) fill the pages and draw the border and markers. The pages' events change the indices
 * and redraw; confirm builds a selection from them, stores it on the area and returns it through
 * the view.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupGroup;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupMedia;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupPoint;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupZone;

import java.util.List;

/**
 * The mandatory pickup screen's logic: the area's pages (zones, when it has several, then
 * points), its border on the map, a marker per point of the chosen group (the chosen one
 * highlighted), and the choice of zone, group and point, handed back as a
 * MandatoryPickupUserSelection. Each level starts at the area's earlier choice, else at its
 * default element.
 */
public class MandatoryPickupPresenter implements MandatoryPickupCallbacks, NonSwipeableViewPager.OnViewPagerReadyListener,
        OnMapReadyCallback, TouchableMapView.MapEventListener, TouchableMapView.ScaleCallback {

    /**
     * Zoom used when the camera centers on the chosen point.
     */
    private static final int POINT_ZOOM = 17;
    /**
     * Camera animation length in milliseconds.
     */
    private static final int CAMERA_DURATION = 500;

    private final MandatoryPickupView view;
    private final AnalyticsTracker tracker;
    private MandatoryPickupArea area;
    /**
     * zoneIndex indexes the area's zones, groupIndex that zone's groups, pointIndex that group's
     * points; getGroups and getPoints read them in this chain.
     */
    private int zoneIndex;
    private int groupIndex;
    private int pointIndex;

    /** The context is the screen's; nothing here reads it. */
    public MandatoryPickupPresenter(MandatoryPickupView view, android.content.Context context, AnalyticsTracker tracker) {
        this.view = view;
        this.tracker = tracker;
    }

    public void setMandatoryPickupArea(MandatoryPickupArea area) {
        this.area = area;
        MandatoryPickupUserSelection selection = area.getUserSelection();
        // Order matters: the group default is read from the zone just set, and the point default
        // from the group just set; a missing selection or a negative saved index falls back to
        // that level's default.
        zoneIndex = selection != null && selection.getZoneIndex() >= 0 ? selection.getZoneIndex() : area.getZones().getDefaultIndex();
        groupIndex = selection != null && selection.getGroupIndex() >= 0 ? selection.getGroupIndex() : getGroups().getDefaultIndex();
        pointIndex = selection != null && selection.getPointIndex() >= 0 ? selection.getPointIndex() : getPoints().getDefaultIndex();
        MandatoryPickupMedia media = area.getMedia();
        view.setupToolbar(media != null ? media.getToolbarTitle() : null);
        // The presenter serves as both the pages' callbacks and the pager's ready listener.
        view.setupPages(area.getPageTypes(), this, this);
        view.requestMap(this);
        tracker.trackEvent("mandatory_pickup_shown", String.valueOf(area.getId()));
    }

    @Override
    public void onViewPagerReady() {
        MandatoryPickupMedia media = area.getMedia();
        if (media != null) {
            view.setChangeButtonText(media.getChangeButton());
            view.setConfirmButtonText(media.getConfirmButton());
            view.setZonePageNextButtonText(media.getNextButton());
        }
        // Only level-3 areas are treated as having a zones list, so only they get the change
        // button and the zones filled.
        boolean hasZones = isZonesLevel();
        view.setChangeButtonVisibility(hasZones);
        if (hasZones) {
            view.setZonePageTitle(area.getSplashTitle());
            view.setZones(area.getZones(), zoneIndex);
        }
        view.setPageTitle(hasZones ? getZone().getTitle() : area.getSplashTitle());
        view.setGroupsPickerVisibility(getGroups().size() > 1);
        view.setPoints(getPoints(), pointIndex);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is set up and its border drawn before the markers, which are placed without
        // animation on this first show.
        view.setupMap(map);
        view.drawPolygon(map, area.getBorderPoints());
        view.setMapListeners(this, this);
        showPoints(false);
    }

    /** The chosen group's points on the map, the chosen one highlighted, and the camera over them. */
    private void showPoints(boolean animate) {
        MandatoryPickupList<MandatoryPickupPoint> points = getPoints();
        view.clearMarkers();
        // Each marker is given its position in the chosen group's point list.
        for (int i = 0; i < points.size(); i++) {
            if (i == pointIndex) {
                view.addSelectedMarker(points.get(i).getLatLng(), i, animate);
            } else {
                view.addIdleMarker(points.get(i).getLatLng(), i);
            }
        }
        // With pointIndex 1 of three points, center is that point and bounds null, so the camera
        // goes to it at zoom 17; with an index out of range, center is null and bounds are all the
        // points' positions; with no points and no center, the camera is left alone.
        LatLng center = pointIndex >= 0 && pointIndex < points.size() ? points.get(pointIndex).getLatLng() : null;
        List<LatLng> bounds = center == null ? points.getLatLngs() : null;
        if (center != null || !bounds.isEmpty()) {
            view.animateMapCamera(bounds, center, POINT_ZOOM, animate, CAMERA_DURATION, null);
        }
    }

    public void onMarkerClicked(int index) {
        onPointSelected(index);
    }

    @Override
    public void onPointSelected(int index) {
        // The index is stored before redrawing so the new point gets the highlighted marker.
        pointIndex = index;
        view.setSelectedPoint(index);
        showPoints(true);
        view.showTooltip(getPoints().get(index).getTitle(), true);
    }

    /** A zone was chosen (the zones page's list). */
    @Override
    public void onItemSelected(int index) {
        // A new zone resets the group and point to that zone's defaults, in this order since
        // getGroups reads zoneIndex; markers and the points page are redrawn only on next.
        zoneIndex = index;
        groupIndex = getGroups().getDefaultIndex();
        pointIndex = getPoints().getDefaultIndex();
        view.setSelectedZone(index);
    }

    @Override
    public void onNextClicked() {
        view.setPageTitle(getZone().getTitle());
        view.setGroupsPickerVisibility(getGroups().size() > 1);
        view.updatePoints(getPoints(), pointIndex);
        showPoints(true);
        // Moves to the page after the current one once the points page shows the new zone.
        view.setCurrentPage(view.getCurrentPage() + 1, true);
    }

    @Override
    public void onGroupSelected(int index) {
        groupIndex = index;
        // A new group starts at its own default point.
        pointIndex = getPoints().getDefaultIndex();
        view.updatePoints(getPoints(), pointIndex);
        showPoints(true);
    }

    @Override
    public void onChangeClicked() {
        view.hideTooltip();
        view.setCurrentPage(0, true);
    }

    @Override
    public void onConfirmClicked() {
        // A new selection is built from the indices rather than editing the stored one; storing it
        // on the area makes a later setMandatoryPickupArea with this area start from these
        // choices.
        MandatoryPickupUserSelection selection = new MandatoryPickupUserSelection(area.getLevelType());
        selection.setAreaId(area.getId());
        selection.setZone(getZone());
        selection.setZoneIndex(zoneIndex);
        selection.setGroup(getGroups().get(groupIndex));
        selection.setGroupIndex(groupIndex);
        selection.setPoint(getPoints().get(pointIndex));
        selection.setPointIndex(pointIndex);
        selection.setTitle(selection.toString());
        area.setUserSelection(selection);
        tracker.trackEvent("mandatory_pickup_confirmed", selection.getTitle());
        // The map is released before the selection goes back to the screen.
        view.onMapRelease();
        view.returnSelection(selection);
    }

    /** Back from the points page goes to the zones page; else the screen closes without a choice. */
    public void onBackPressed() {
        // Only level-3 areas go back a page; every other case closes without a choice.
        if (isZonesLevel() && view.getCurrentPage() > 0) {
            onChangeClicked();
        } else {
            onHomePressed();
        }
    }

    public void onHomePressed() {
        view.hideTooltip();
        view.onMapRelease();
        view.onCloseRequested();
        view.onMapDestroy();
    }

    @Override
    public MandatoryPickupList<MandatoryPickupGroup> getGroups() {
        // Also read by the points page through the callbacks, for its group list.
        return getZone().getGroups();
    }

    @Override
    public int getSelectedGroup() {
        // The points page checks this group when it rebuilds its group list.
        return groupIndex;
    }

    private boolean isZonesLevel() {
        return area.getLevelType() == MandatoryPickupArea.LevelType.LEVEL_3;
    }

    private MandatoryPickupZone getZone() {
        return area.getZones().get(zoneIndex);
    }

    private MandatoryPickupList<MandatoryPickupPoint> getPoints() {
        return getGroups().get(groupIndex).getPoints();
    }

    // The map's gestures: a drag or pinch hides the tooltip.
    @Override
    public void onMapDragStart() {
        view.hideTooltip();
    }

    @Override
    public void onScaleStart() {
        view.hideTooltip();
    }

    /**
     * The remaining gesture and camera events need no action.
     */
    @Override
    public void onScaleEnd() {
    }

    @Override
    public void onMapDragEnd(LatLng pos) {
    }

    @Override
    public void onLineDragEnd(LatLng pos, int index) {
    }

    @Override
    public void onMapDragStartCancel(LatLng pos) {
    }

    @Override
    public void onMapDoubleClicked() {
    }

    @Override
    public void onMapClicked() {
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraSettled(CameraPosition position) {
    }
}

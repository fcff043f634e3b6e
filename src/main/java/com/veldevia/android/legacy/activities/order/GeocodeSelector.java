package com.veldevia.android.legacy.activities.order;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;

import java.util.ArrayList;
import java.util.List;

import unnamed.LineService;
import unnamed.PickupAddressView;

/**
 * The legacy pickup screen's line marker helper (the presenter's getLineMarkerHelper()): the lines of the ride's
 * division that the map shows, the line picked among them and the geocode picked on it. The lines are the division's
 * lines data (LineService, as the lines ordering sheet reads them); the picked line is the ride's. It tells its
 * listener when a new pickup leaves the picked line, so the screen drops that selection.
 * (Not the compiled unnamed.GeocodeSelector, a static LatLng utility of the same name.)
 */
public class GeocodeSelector {

    /** The screen that owns the helper. */
    public interface Listener {
        /** The picked line no longer holds: the screen hides the line marker and the address info. */
        void clearGeocodeSelection();

        Ride getCurrentRide();

        boolean isViewAttached();

        PickupAddressView getView();
    }

    /** What the helper shows, sent with the divisions request. */
    public static final class MapState {
        public final float zoom;
        public final boolean enabled;
        public final int selectedLineId;
        public final int visibleLineCount;

        MapState(float zoom, boolean enabled, int selectedLineId, int visibleLineCount) {
            this.zoom = zoom;
            this.enabled = enabled;
            this.selectedLineId = selectedLineId;
            this.visibleLineCount = visibleLineCount;
        }
    }

    /** How far (metres) a pickup may lie from the picked line's path and stay on it. */
    private static final double LINE_TOLERANCE_METERS = 30;

    private final Listener listener;
    private final LineService lineService = new LineService();
    private final List<Line> visibleLines = new ArrayList<>();
    private Line selection;
    private Geocode selectedGeocode;
    private boolean enabled = true;
    private boolean paused;
    private boolean shown;
    private float zoom;

    public GeocodeSelector(Listener listener, Resources resources) {
        this.listener = listener;
    }

    /** Lines mode starts: the division's available lines and the ride's line. */
    public void init() {
        shown = true;
        paused = false;
        loadLines();
    }

    private void loadLines() {
        visibleLines.clear();
        Ride ride = listener.getCurrentRide();
        if (ride == null) {
            return;
        }
        for (Line line : lineService.getLines(ride.getDivision())) {
            if (line.isAvailable()) {
                visibleLines.add(line);
            }
        }
        if (ride.getLine() != null) {
            selection = ride.getLine();
        }
    }

    public void hide() {
        shown = false;
        if (listener.isViewAttached()) {
            listener.getView().hideLineInfo();
        }
    }

    public void clear() {
        visibleLines.clear();
        clearSelection();
        shown = false;
    }

    public void clearSelection() {
        selection = null;
        selectedGeocode = null;
    }

    public void pause() {
        paused = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** The user's country changed: the lines of the old one no longer apply. */
    public void reloadCountry() {
        clear();
    }

    public MapState getMapState() {
        return new MapState(zoom, enabled, selection != null ? selection.getId() : 0, visibleLines.size());
    }

    public Geocode getSelectedGeocode() {
        return selectedGeocode;
    }

    public Line getSelection() {
        return selection;
    }

    public List<Line> getVisibleLines() {
        return visibleLines;
    }

    /**
     * A new pickup geocode. A found address becomes the selected geocode; a settled pickup (not mid-drag, see pause)
     * off the picked line's path (not a suggested point, which the server places) drops the line selection.
     */
    public void onGeocodeChanged(Geocode geocode, LatLng coordinate, LatLng selectedPoint, boolean suggested,
                                 boolean addressFound) {
        selectedGeocode = addressFound ? geocode : null;
        LatLng point = suggested && selectedPoint != null ? selectedPoint : coordinate;
        if (selection != null && !suggested && !paused && point != null) {
            ArrayList<LatLng> path = selection.getLatLngList();
            if (path != null && !path.isEmpty() && !PolyUtil.isLocationOnPath(point, path, true, LINE_TOLERANCE_METERS)) {
                selection = null;
                listener.clearGeocodeSelection();
            }
        }
    }

    /** The line picker moved or changed step: outside lines mode the helper hides; inside, it follows the ride. */
    public void update(boolean handleCenteredMap, PickupAddressPresenter.UiMode mode, MapLinePickerContract.Mode linesMode,
                       boolean isFromStop) {
        paused = false;
        if (mode != PickupAddressPresenter.UiMode.LINES_SELECT_MODE) {
            if (shown) {
                hide();
            }
            return;
        }
        if (!enabled) {
            return;
        }
        shown = true;
        loadLines();
        if (handleCenteredMap && !isFromStop && listener.isViewAttached()) {
            if (linesMode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
                selectedGeocode = listener.getView().getLinesPickup();
            } else if (linesMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
                selectedGeocode = listener.getView().getLinesDropoff();
            }
        }
    }
}

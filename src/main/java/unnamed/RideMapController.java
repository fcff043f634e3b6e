package unnamed;

import android.util.TypedValue;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.legacy.model.lines.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a ride's route on a ready map: one line through the route's points, and on request the
 * camera fitted to them.
 */
public class RideMapController {

    private final TouchableMapView mapView;
    private GoogleMap map;
    private Polyline routeLine;
    private final List<LatLng> routePoints = new ArrayList<>();
    private ArrayMap<String, RouteInfo> markers = new ArrayMap<>();
    private boolean previewDisabled;
    private Polyline linePolyline;
    private int lastLineResultId = Integer.MIN_VALUE;
    private int selectedDivisionIndex = -1;

    public RideMapController(TouchableMapView mapView, GoogleMap map) {
        this.mapView = mapView;
        this.map = map;
    }

    /**
     * The legacy pickup screen's map helper: with the preview disabled (Settings' map preview flag)
     * no line preview is drawn (showLine).
     */
    public RideMapController(TouchableMapView mapView, GoogleMap map, boolean previewDisabled) {
        this(mapView, map);
        this.previewDisabled = previewDisabled;
    }

    /** The marker states last given (updateRoute's map), by key. */
    public ArrayMap<String, RouteInfo> getMarkers() {
        return markers;
    }

    /** Without keep the marker states are forgotten. */
    public void clearMarkers(boolean keep) {
        if (!keep) {
            markers = new ArrayMap<>();
        }
    }

    /** Another division is selected: the states of the one shown are dropped. */
    public void selectDivision(int index) {
        if (index != selectedDivisionIndex) {
            selectedDivisionIndex = index;
            clearMarkers(false);
        }
    }

    /**
     * Previews a line on the map (its way points as a polyline); a preview of an older request
     * (resultId below the last shown) is dropped.
     */
    public void showLine(int resultId, Line line) {
        if (map == null || previewDisabled || line == null || resultId < lastLineResultId) {
            return;
        }
        lastLineResultId = resultId;
        if (linePolyline != null) {
            linePolyline.remove();
        }
        linePolyline = map.addPolyline(new PolylineOptions()
                .addAll(line.getLatLngList())
                .color(ContextCompat.getColor(mapView.getContext(), R.color.line_color)));
    }

    /** Replaces the drawn route with a line through the points (a single point draws no line). */
    public void drawRoute(List<LatLng> points) {
        clear();
        if (points != null) {
            routePoints.addAll(points);
        }
        if (map != null && routePoints.size() > 1) {
            routeLine = map.addPolyline(new PolylineOptions()
                    .addAll(routePoints)
                    .color(ContextCompat.getColor(mapView.getContext(), R.color.line_color))
                    .width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                            mapView.getResources().getDisplayMetrics())));
        }
    }

    /**
     * The legs' route infos say only whether each route is valid (they carry no points here), so the
     * drawn line stays; with zoomToPoints the camera fits the route's points, a single point at the
     * given zoom (the map's default zoom when null).
     */
    public void updateRoute(ArrayMap<String, RouteInfo> route, boolean zoomToPoints, boolean animateMap, Integer defaultZoom) {
        if (route != null) {
            markers = route;
        }
        if (map == null || !zoomToPoints || routePoints.isEmpty()) {
            return;
        }
        CameraUpdate update;
        if (routePoints.size() == 1) {
            update = CameraUpdateFactory.newLatLngZoom(routePoints.get(0),
                    defaultZoom != null ? defaultZoom : mapView.getDefaultZoom());
        } else {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (LatLng point : routePoints) {
                bounds.include(point);
            }
            update = CameraUpdateFactory.newLatLngBounds(bounds.build(), BetaUtils.dpToPx(40));
        }
        if (animateMap) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    /** Removes the drawn route. */
    public void clear() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        routePoints.clear();
    }

    /** Lets go of the map; nothing is drawn after this. */
    public void destroy() {
        map = null;
    }
}

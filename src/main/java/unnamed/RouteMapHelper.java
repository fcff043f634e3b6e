package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.veldevia.android.R;
import com.veldevia.android.controls.map.TouchableMapView;

import java.util.List;

/**
 * The drivers on the old ride screen's map, by driver key (the legacy screen's twin is
 * MarkerManager): a marker per driver, moved as new positions come, with the class's car icon.
 * While focused, the camera keeps the drivers, the route points and the given points in view; a
 * touch of the map stops it (stopFollowing). The callback hears where the first driver moved to.
 * In the search (mode 1) it also draws the radar's points.
 */
public class RouteMapHelper {

    public interface Callback {
        /** The first driver's marker moved to this position. */
        void onMarkerMoved(LatLng latLng);
    }

    private final TouchableMapView mapView;
    private GoogleMap map;
    private final ArrayMap<String, DriverRoute> drivers = new ArrayMap<>();
    private Callback callback;
    private boolean focused;
    private List<LatLng> focusRoutePoints;
    private LatLng[] focusPoints = new LatLng[0];
    private Polyline radarLine;

    public RouteMapHelper(TouchableMapView mapView, GoogleMap map) {
        this.mapView = mapView;
        this.map = map;
    }

    public ArrayMap<String, DriverRoute> getDrivers() {
        return drivers;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isFocused() {
        return focused;
    }

    /** Stops keeping the drivers in view (the user moved the map). */
    public void stopFollowing() {
        focused = false;
    }

    /**
     * Keeps the drivers, the route points and the given points in view from now on (until
     * {@link #stopFollowing}); an empty list of points leaves the drivers and the route alone.
     */
    public void focus(List<LatLng> routePoints, LatLng... points) {
        focused = true;
        focusRoutePoints = routePoints;
        focusPoints = points != null ? points : new LatLng[0];
        fitBounds();
    }

    public void clearDrivers() {
        for (int i = 0; i < drivers.size(); i++) {
            Marker marker = drivers.valueAt(i).getMarker();
            if (marker != null) {
                marker.remove();
            }
        }
        drivers.clear();
        if (radarLine != null) {
            radarLine.remove();
            radarLine = null;
        }
    }

    /**
     * Draws the given drivers: new ones get a marker, known ones move (animated when asked), missing
     * ones go.
     *
     * @param follow     keep the drivers in view (focus)
     * @param divisionId the class whose car icon the markers show (CarIconLoader), the car pin until
     *                   it is loaded
     */
    public void updateDrivers(ArrayMap routes, boolean animate, boolean follow, Integer divisionId) {
        if (map == null) {
            return;
        }
        for (int i = drivers.size() - 1; i >= 0; i--) {
            if (routes == null || !routes.containsKey(drivers.keyAt(i))) {
                Marker marker = drivers.valueAt(i).getMarker();
                if (marker != null) {
                    marker.remove();
                }
                drivers.removeAt(i);
            }
        }
        if (routes == null) {
            return;
        }
        BitmapDescriptor icon = CarIconLoader.getInstance().getIcon(divisionId != null ? divisionId.intValue() : -1);
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.carmap_il);
        }
        for (int i = 0; i < routes.size(); i++) {
            DriverRoute route = (DriverRoute) routes.valueAt(i);
            if (route == null || route.getPosition() == null || route.getPosition().getLatLng() == null) {
                continue;
            }
            String key = String.valueOf(routes.keyAt(i));
            LatLng position = route.getPosition().getLatLng();
            DriverRoute known = drivers.get(key);
            Marker marker = known != null ? known.getMarker() : null;
            if (marker == null) {
                marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f).flat(true)
                        .rotation(route.getPosition().getBearing()).icon(icon));
            } else {
                marker.setIcon(icon);
                marker.setRotation(route.getPosition().getBearing());
                if (animate) {
                    animateTo(marker, position);
                } else {
                    marker.setPosition(position);
                }
            }
            route.setMarker(marker);
            drivers.put(key, route);
            if (i == 0 && callback != null) {
                callback.onMarkerMoved(position);
            }
        }
        if (follow) {
            focused = true;
        }
        if (focused) {
            fitBounds();
        }
    }

    /** Moves the marker to the position over a second, along the straight line. */
    private static void animateTo(Marker marker, LatLng position) {
        final LatLng start = marker.getPosition();
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofObject(marker, "position",
                new android.animation.TypeEvaluator<LatLng>() {
                    @Override
                    public LatLng evaluate(float fraction, LatLng from, LatLng to) {
                        return new LatLng(from.latitude + (to.latitude - from.latitude) * fraction,
                                from.longitude + (to.longitude - from.longitude) * fraction);
                    }
                }, start, position);
        animator.setDuration(1000);
        animator.start();
    }

    /** Draws the radar's points (the search's simulator) as one line; none clears it. */
    public void updateRadar(List<LatLng> points) {
        if (map == null) {
            return;
        }
        if (radarLine != null) {
            radarLine.remove();
            radarLine = null;
        }
        if (points != null && !points.isEmpty()) {
            radarLine = map.addPolyline(new PolylineOptions().addAll(points)
                    .color(mapView.getResources().getColor(R.color.guid_c9))
                    .width(DialogHelper.dpToPx(2)));
        }
    }

    private void fitBounds() {
        if (map == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int count = 0;
        for (int i = 0; i < drivers.size(); i++) {
            Marker marker = drivers.valueAt(i).getMarker();
            if (marker != null) {
                builder.include(marker.getPosition());
                count++;
            }
        }
        if (focusRoutePoints != null) {
            for (LatLng point : focusRoutePoints) {
                builder.include(point);
                count++;
            }
        }
        for (LatLng point : focusPoints) {
            if (point != null) {
                builder.include(point);
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        if (count == 1) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(builder.build().getCenter(), mapView.getDefaultZoom()));
            return;
        }
        int padding = DialogHelper.dpToPx(60);
        if (mapView.getWidth() > 2 * padding && mapView.getHeight() > 2 * padding) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), padding));
        }
    }

    /** Removes the drivers and the radar and lets go of the map (the screen is destroyed). */
    public void destroy() {
        clearDrivers();
        callback = null;
        map = null;
    }
}

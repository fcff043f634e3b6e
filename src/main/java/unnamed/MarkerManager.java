/*
 * Keeps one driver marker per key on the legacy ride map. updateMarkers reconciles the shown
 * markers with each new set of points: it removes markers whose key is gone, then adds or moves
 * the rest, and then, while following, fits the camera around them. loadIcon swaps every marker's
 * icon once the class's car image arrives. fitBounds frames the markers together with any route
 * points. After release the map is null, so later updates and fits return at once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;

import java.util.List;

/**
 * The drivers on the legacy ride screen's map, by driver key: a marker per driver, moved as new
 * positions come. While following, the camera keeps the drivers in view; a touch of the map stops
 * it. The listener hears where the first driver moved to.
 */
public class MarkerManager {

    public interface Listener {
        void onMapPositionChanged(LatLng latLng);
    }

    private final TouchableMapView mapView;
    private GoogleMap map;
    /**
     * Maps a driver key to the latest PickupPoint for that driver; each point carries its own
     * marker, so removing an entry also needs marker.remove().
     */
    private final ArrayMap<String, PickupPoint> markers = new ArrayMap<>();
    private Listener listener;
    private boolean following;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the loader alive until
     * its bitmap arrives.
     */
    private Target iconTarget;

    public MarkerManager(TouchableMapView mapView, GoogleMap map) {
        this.mapView = mapView;
        this.map = map;
    }

    public ArrayMap<String, PickupPoint> getMarkers() {
        return markers;
    }

    public boolean hasMarkers() {
        return !markers.isEmpty();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Following stays off until the next updateMarkers call passes follow as true.
     */
    public void resetFollow() {
        following = false;
    }

    public void clearMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.valueAt(i).getMarker();
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
    }

    /**
     * Draws the given drivers: new ones get a marker, known ones move, missing ones go.
     *
     * @param follow  keep the drivers and the route in view
     * @param iconUrl the class's car icon; the car pin until it is loaded
     */
    public void updateMarkers(ArrayMap<String, PickupPoint> points, boolean animate, boolean follow, String iconUrl) {
        if (map == null) {
            return;
        }
        // Walks backwards because removeAt shifts the later indexes. With null points, every
        // marker is removed.
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (points == null || !points.containsKey(markers.keyAt(i))) {
                Marker marker = markers.valueAt(i).getMarker();
                if (marker != null) {
                    marker.remove();
                }
                markers.removeAt(i);
            }
        }
        if (points == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            PickupPoint point = points.valueAt(i);
            // A point without a location is skipped, but its key is still in points, so an
            // existing marker for it stays where it was.
            if (point == null || point.getLocation() == null) {
                continue;
            }
            LatLng position = point.getLocation().getLatLng();
            PickupPoint known = markers.get(points.keyAt(i));
            Marker marker = known != null ? known.getMarker() : null;
            if (marker == null) {
                // A new driver first gets the bundled car pin, centred on its position.
                marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.carmap_il)));
            } else {
                marker.setPosition(position);
            }
            // The incoming point object replaces the stored one and takes over the marker.
            point.setMarker(marker);
            markers.put(points.keyAt(i), point);
            // Only the entry at index 0 of points is reported, and only when it has a location.
            if (i == 0 && listener != null) {
                listener.onMapPositionChanged(position);
            }
        }
        // Runs on every update; an empty URL leaves the current icons unchanged.
        loadIcon(iconUrl);
        following = follow;
        if (following && hasMarkers()) {
            fitBounds(null);
        }
    }

    private void loadIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        iconTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Only markers known when the bitmap loads get the new icon; drivers added later
                // keep the car pin until the next load.
                for (int i = 0; i < markers.size(); i++) {
                    Marker marker = markers.valueAt(i).getMarker();
                    if (marker != null) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.get().load(iconUrl).into(iconTarget);
    }

    /** Shows the drivers with the route points and the given points. */
    public void fitBounds(List<LatLng> routePoints, LatLng... points) {
        if (map == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int count = 0;
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.valueAt(i).getMarker();
            if (marker != null) {
                builder.include(marker.getPosition());
                count++;
            }
        }
        if (routePoints != null) {
            for (LatLng point : routePoints) {
                builder.include(point);
                count++;
            }
        }
        for (LatLng point : points) {
            if (point != null) {
                builder.include(point);
                count++;
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so the method returns
        // before building.
        if (count == 0) {
            return;
        }
        // The camera moves only when the view is wider and taller than twice the padding. For
        // example, 60dp at density 2 is 120 px, so both sides must exceed 240 px; an unlaid-out
        // view (size 0) is skipped.
        int padding = DialogHelper.dpToPx(60);
        if (mapView.getWidth() > 2 * padding && mapView.getHeight() > 2 * padding) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), padding));
        }
    }

    /**
     * Removes the markers while the map is still set. Nulling the map afterwards makes later
     * updateMarkers and fitBounds calls do nothing.
     */
    public void release() {
        clearMarkers();
        listener = null;
        iconTarget = null;
        map = null;
    }
}

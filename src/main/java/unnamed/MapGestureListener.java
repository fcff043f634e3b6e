package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Touches on the map: taps, and the drag of the map under the pin (start, end at a position,
 * cancelled). The same calls as TouchableMapView.DragListener makes.
 */
public interface MapGestureListener {

    void onMapClick();

    void onDoubleTap();

    void onDragStart();

    void onDragEnd(LatLng position);

    void onDragStartCancel(LatLng position);
}

package unnamed;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Camera moves of the map: moving, and come to rest at a position (the same calls as
 * TouchableMapView.DragListener makes).
 */
public interface CameraChangeListener {

    void onCameraMove();

    void onCameraIdle(CameraPosition position);
}

package unnamed;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

/** Camera moves of the legacy ride screen. */
public final class CameraUtils {

    public static final CameraUtils INSTANCE = new CameraUtils();

    private CameraUtils() {
    }

    /** A move that shows the builder's bounds in the map view, with padding in pixels. */
    public CameraUpdate boundsUpdate(LatLngBounds.Builder builder, int padding, View mapView) {
        return CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), padding);
    }
}

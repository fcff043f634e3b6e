package unnamed;

import android.content.res.Resources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.veldevia.android.R;

/**
 * The ride screen's pins: 1 is the pickup, 2 the drop-off. The multi-pickup route marks its ends
 * with the line start and end pins.
 */
public final class MarkerIconFactory {

    private MarkerIconFactory() {
    }

    public static BitmapDescriptor createPin(int type, Resources resources) {
        return BitmapDescriptorFactory.fromResource(type == 1 ? R.drawable.ic_map_markers_pickup : R.drawable.ic_map_markers_dropoff);
    }

    public static BitmapDescriptor createMultiPickupPin(int type, Resources resources) {
        return BitmapDescriptorFactory.fromResource(type == 1 ? R.drawable.ic_start : R.drawable.ic_end);
    }
}

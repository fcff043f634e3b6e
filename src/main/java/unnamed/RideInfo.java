package unnamed;

import com.google.android.gms.maps.model.LatLng;

/** Where the legacy pickup screen's camera goes for a ride: the position, and whether to animate the move there. */
public class RideInfo {

    private final LatLng position;
    private final boolean animate;

    public RideInfo(LatLng position, boolean animate) {
        this.position = position;
        this.animate = animate;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean shouldAnimate() {
        return animate;
    }
}

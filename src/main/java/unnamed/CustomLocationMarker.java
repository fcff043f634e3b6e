package unnamed;

import com.google.android.gms.maps.model.Marker;

/**
 * The map marker drawn for the user's own location when the map draws it itself instead of the
 * Google "my location" layer; the marker is null until the location controller has added it.
 */
public class CustomLocationMarker {

    private Marker marker;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}

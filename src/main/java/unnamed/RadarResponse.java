package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The search radar's answer (the internal radar simulator of the old ride screen): the points the
 * radar passed over, drawn on the map, and its text for the search sheet.
 */
public class RadarResponse {

    private final List<LatLng> points;
    private final String info;

    public RadarResponse(List<LatLng> points, String info) {
        this.points = points;
        this.info = info;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getInfo() {
        return info;
    }
}

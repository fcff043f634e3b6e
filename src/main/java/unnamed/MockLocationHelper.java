package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.Location;

/**
 * The internal settings' mock location under the names the legacy search and pickup screens call:
 * LocationOverrides holds it.
 */
public final class MockLocationHelper {

    private MockLocationHelper() {
    }

    /** Whether the mock location is switched on. */
    public static boolean isEnabled() {
        return LocationOverrides.INSTANCE.isMockLocationEnabled();
    }

    /** Makes this point the mock location. */
    public static void setMockLocation(LatLng latLng) {
        LocationOverrides.INSTANCE.setMockLocation(latLng);
    }

    /** Makes this point the mock location. */
    public static void setMockLocation(Location location) {
        setMockLocation(location.toLatLng());
    }
}

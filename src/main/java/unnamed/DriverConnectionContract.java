package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.veldevia.android.legacy.controls.map.TouchableMapView;

/** What the legacy street hail's driver-connection screen asks of its presenter. */
public interface DriverConnectionContract {

    void onCreate(Bundle bundle);

    void populateDriverDetails();

    void onConnectivityChanged(Context context);

    void onLocationUpdated(TouchableMapView mapView, Location location);

    /** Cancel or back: a pending hail asks first, otherwise the screen is left. */
    void onCancelRequested();

    void cancelStreetHail(boolean shouldUpdateUiToRejectedMode);

    void inviteDriverById();

    void onStop();
}

package unnamed;

import com.veldevia.android.model.Geocode;

/**
 * Address changes for the old line picker panel: its listener gets the address found for the map's
 * point.
 */
public interface LocationChangeListener {

    interface Listener {

        void onAddressChanged(Geocode geocode, boolean recentAddress);

        void onAddressSelected(Geocode geocode, boolean recentAddress, int lineStepIndex);
    }
}

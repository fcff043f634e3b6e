package unnamed;

import com.google.android.gms.maps.GoogleMap;

/**
 * The ride flow screen that hosts the looking-for-taxi page.
 */
public interface RideFlowListener {

    GoogleMap getMap();

    void startSearch();
}

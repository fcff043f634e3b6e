/*
 * Turns the ride screen's driver map into the marker holders that the inherited dialog fragment
 * draws. updateDrivers builds one TaxiMarkerHolder for each usable entry. It then passes the whole
 * SparseArray, with the caller's flags, to updateMarkers in a single call.
 */
package unnamed;

import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.veldevia.android.fragments.current.TaxiArrivedDialogFragment;
import com.veldevia.android.model.TaxiLocation;
import com.veldevia.android.model.TaxiMarkerHolder;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The "taxi arrived" screen the old ride screen shows over an open search (TaxiArrivedDialogFragment,
 * whose host is an ITaxiArrived): it takes the ride screen's drivers (driver id to DriverRoute) and
 * draws them on its map as the fragment's taxi markers.
 */
public class TaxiArrivedFragment extends TaxiArrivedDialogFragment {

    public void updateDrivers(ArrayMap routes, boolean animateOnUpdate, boolean removeMarkers, Integer divisionId) {
        SparseArray<TaxiMarkerHolder> holders = new SparseArray<>();
        if (routes != null) {
            for (int i = 0; i < routes.size(); i++) {
                Object value = routes.valueAt(i);
                // Entries whose value is not a DriverRoute are skipped, so the loosely typed map
                // may carry other values without failing.
                if (!(value instanceof DriverRoute)) {
                    continue;
                }
                DriverRoute route = (DriverRoute) value;
                int id;
                try {
                    // The key is parsed from its text form, so Integer and numeric String keys
                    // both work: key "42" gives id 42, while "abc" throws and that entry is
                    // dropped.
                    id = Integer.parseInt(String.valueOf(routes.keyAt(i)));
                } catch (NumberFormatException e) {
                    continue;
                }
                TaxiMarkerHolder holder = new TaxiMarkerHolder();
                holder.setId(id);
                holder.setRoute(route.getRoute());
                holder.setEta(route.getEtaSeconds());
                holder.setDivisionsId(new ArrayList<Integer>());
                ArrayDeque<TaxiLocation> locations = new ArrayDeque<>();
                // A driver with no position or coordinates still gets a holder, but with an empty
                // queue; otherwise the queue holds exactly one location.
                if (route.getPosition() != null && route.getPosition().getLatLng() != null) {
                    TaxiLocation location = new TaxiLocation();
                    location.setLocation(route.getPosition().getLatLng().latitude, route.getPosition().getLatLng().longitude);
                    location.setBearing(route.getPosition().getBearing());
                    location.setTimestamp(route.getPosition().getTimestamp());
                    locations.add(location);
                }
                holder.setLocationsQueue(locations);
                holders.put(id, holder);
            }
        }
        // This also runs when routes is null, and then passes an empty array.
        updateMarkers(holders, animateOnUpdate, removeMarkers, divisionId);
    }
}

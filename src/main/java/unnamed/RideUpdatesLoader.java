package unnamed;

import android.content.Context;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.loaders.LocationsTaxiLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.TaxiLocation;
import com.veldevia.android.model.TaxiMarkerHolder;

/**
 * The ride screen's poll of its driver (loader 10): the locations of the given drivers
 * (LocationsTaxiLoader), with the route to the pickup when asked, as a map of driver id to
 * DriverRoute. The ride's id is kept with the request (the drivers' answer does not need it).
 */
public class RideUpdatesLoader extends com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader<LoaderResult> {

    private final LocationsTaxiLoader loader;
    private final int rideId;

    public RideUpdatesLoader(Context context, String ids, boolean withRoute, int rideId) {
        super(context);
        this.loader = new LocationsTaxiLoader(context, ids, withRoute);
        this.rideId = rideId;
    }

    public int getRideId() {
        return rideId;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResponse response = loader.loadInBackground();
        LoaderResult result = new LoaderResult(toDriverRoutes(response.getData()), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }

    /**
     * The drivers of a locations answer (TaxiLocationParser: taxi id to TaxiMarkerHolder) by id: each
     * driver's last location, route and route ETA. The answer carries no upcoming route. Null for
     * no answer.
     */
    static ArrayMap<String, DriverRoute> toDriverRoutes(Object data) {
        if (!(data instanceof SparseArray)) {
            return null;
        }
        SparseArray<?> holders = (SparseArray<?>) data;
        ArrayMap<String, DriverRoute> routes = new ArrayMap<>();
        for (int i = 0; i < holders.size(); i++) {
            Object value = holders.valueAt(i);
            if (!(value instanceof TaxiMarkerHolder)) {
                continue;
            }
            TaxiMarkerHolder holder = (TaxiMarkerHolder) value;
            TaxiLocation last = holder.hasLocations() ? holder.getLastLocation() : null;
            DriverPosition position = null;
            if (last != null) {
                LatLng latLng = last.getLocation();
                position = new DriverPosition(latLng, last.getBearing(), last.getTimestamp());
            }
            routes.put(String.valueOf(holders.keyAt(i)), new DriverRoute(position, holder.getRoute(), null, holder.getEta()));
        }
        return routes;
    }
}

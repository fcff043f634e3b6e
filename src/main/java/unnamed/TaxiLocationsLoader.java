package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.loaders.NearbyTaxiLoader;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.LoaderResponse;

/**
 * The taxis around the ride's pickup while it searches (loader 132): NearbyTaxiLoader's answer for
 * the ride's class and order, as a map of driver id to DriverRoute.
 */
public class TaxiLocationsLoader extends com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader<LoaderResult> {

    private final NearbyTaxiLoader loader;

    public TaxiLocationsLoader(Context context, LatLng location, CarDivision division, int rideId) {
        super(context);
        this.loader = new NearbyTaxiLoader(context, location, division, rideId);
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResponse response = loader.loadInBackground();
        LoaderResult result = new LoaderResult(RideUpdatesLoader.toDriverRoutes(response.getData()), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}

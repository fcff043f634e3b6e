package unnamed;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Location;
import com.veldevia.android.model.ReverseGeocodingGeocode;
import com.veldevia.android.model.SearchConfiguration;

/**
 * The old pickup map panel's detailed geocoding of a chosen address (old models; the legacy
 * ReverseGeocodingGoogleLatLngMapAddressLoader is its twin): the server's address at the address's
 * point (getGeocode), with the address itself (getGoogleLatLngGeocode) and the user's point
 * (getGoogleLatLngCenterPoint) handed back.
 */
public class GeocodeDetailsLoader extends BaseAsyncTaskLoader<LoaderResult> {

    private final Geocode addressGeocode;
    private final Location userLocation;
    private final SearchConfiguration searchConfiguration;

    public GeocodeDetailsLoader(Context context, Geocode addressGeocode, Location userLocation, SearchConfiguration searchConfiguration) {
        super(context);
        this.addressGeocode = addressGeocode;
        this.userLocation = userLocation;
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    public LoaderResult loadInBackground() {
        BaseResponse<Geocode> response = new ServerApi().reverseGeocoding(addressGeocode.getLatitude(), addressGeocode.getLongitude(), searchConfiguration);
        ReverseGeocodingGeocode data = new ReverseGeocodingGeocode();
        data.setGeocode(response.getBody());
        data.setGoogleLatLngGeocode(addressGeocode);
        data.setGoogleLatLngCenterPoint(userLocation);

        LoaderResult result = new LoaderResult(data, response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}

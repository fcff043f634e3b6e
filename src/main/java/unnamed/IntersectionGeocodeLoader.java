package unnamed;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

/**
 * The street intersection at a point for the old line picker panel (a LoaderResult client; the old
 * IntersectionGeocodingLoader answers LoaderResponse clients): the server's intersections geocoding.
 */
public class IntersectionGeocodeLoader extends BaseAsyncTaskLoader<LoaderResult> {

    private final double lat;
    private final double lng;
    private final SearchConfiguration searchConfiguration;

    public IntersectionGeocodeLoader(Context context, double lat, double lng, SearchConfiguration searchConfiguration) {
        super(context);
        this.lat = lat;
        this.lng = lng;
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    public LoaderResult loadInBackground() {
        BaseResponse<Geocode> response = new ServerApi().intersectionsGeocoding(lat, lng, searchConfiguration);
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}

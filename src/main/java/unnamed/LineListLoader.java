package unnamed;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.model.Geocode;

/**
 * The pickup ETA (seconds) of a line ride for the old line picker panel (a LoaderResult client; the
 * old PetaLineLoader answers LoaderResponse clients): the server's line ETA for the rider's phone.
 */
public class LineListLoader extends BaseAsyncTaskLoader<LoaderResult> {

    private final String userPhone;
    private final Geocode origin;
    private final Geocode destination;
    private final int passengers;
    private final int lineId;

    public LineListLoader(Context context, String userPhone, Geocode origin, Geocode destination, int passengers, int lineId) {
        super(context);
        this.userPhone = userPhone;
        this.origin = origin;
        this.destination = destination;
        this.passengers = passengers;
        this.lineId = lineId;
    }

    @Override
    public LoaderResult loadInBackground() {
        BaseResponse<Object> response = new ServerApi().getLinePeta(userPhone, origin, destination, passengers, lineId);
        LoaderResult result = new LoaderResult(response.getBody(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}

package unnamed;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.loaders.BaseAsyncTaskLoader;
import com.google.android.gms.maps.model.LatLng;

/**
 * The walking route from a point to the pickup for the old line picker panel (a LoaderResult client;
 * the old WalkingPathLoader answers LoaderResponse clients): a RouteInfo, valid when the server gave a
 * path (GUESS: the panel keeps it only to report it with the order).
 */
public class RouteLoader extends BaseAsyncTaskLoader<LoaderResult> {

    private final LatLng origin;
    private final LatLng destination;

    public RouteLoader(Context context, LatLng origin, LatLng destination) {
        super(context);
        this.origin = origin;
        this.destination = destination;
    }

    @Override
    public LoaderResult loadInBackground() {
        BaseResponse<Object> response = new ServerApi().getWalkingPath("walking", origin, destination);
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setRouteValid(response.getBody() != null);
        LoaderResult result = new LoaderResult(routeInfo, response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}

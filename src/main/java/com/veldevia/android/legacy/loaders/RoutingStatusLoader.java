/*
 * Queries the routing status for one route id with the user's token. The service's status,
 * RoutingStatusResponse data and error go into a LoaderResult, with no caching and no local
 * changes.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import com.veldevia.android.model.RoutingStatusResponse;
import unnamed.ServiceResponse;

public class RoutingStatusLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public int routeId;

    public RoutingStatusLoader(Context context, String userToken, int routeId) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.routeId = routeId;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<RoutingStatusResponse> response = api.getRoutingStatus(
                userToken, routeId);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}

/*
 * Asks the service to hide all of the user's orders and returns the raw status, data and error in
 * a LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class HideAllOrdersLoader extends BaseAsyncTaskLoader {

    public String userToken;
    public GeocodeService api;

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<Object> response = api.hideAllOrders(
                userToken);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }

    /**
     * The constructor sets neither field and passes a null context. Both api and userToken must
     * therefore be assigned before loadInBackground runs.
     */
    protected HideAllOrdersLoader() {
        super(null);
    }
}

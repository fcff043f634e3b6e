/*
 * Requests an LPTokenResponse for one user id and copies the status, data and error into a
 * LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.LPTokenResponse;

import unnamed.DefaultGeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class GetLPTokenLoader extends BaseAsyncTaskLoader {

    public final String userId;
    /**
     * Unlike the other loaders, this field is final and typed as the concrete
     * DefaultGeocodeService, so it cannot be replaced after construction.
     */
    public final DefaultGeocodeService api;

    public GetLPTokenLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
        this.api = new DefaultGeocodeService();
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<LPTokenResponse> response = api.getLPToken(userId);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }
}

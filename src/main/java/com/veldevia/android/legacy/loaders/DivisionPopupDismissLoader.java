/*
 * Tells the service that the user dismissed the popup for a division, passing the user token and
 * division id. The reply is wrapped in a LoaderResult, and no local state changes.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class DivisionPopupDismissLoader extends BaseAsyncTaskLoader {
    public final String userToken;
    public final String divisionId;
    public GeocodeService api;

    public DivisionPopupDismissLoader(Context context, String userToken, String divisionId) {
        super(context);
        this.userToken = userToken;
        this.divisionId = divisionId;
        this.api = new DefaultGeocodeService();
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<Object> response = this.api.dismissDivisionPopup(userToken, divisionId);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }
}

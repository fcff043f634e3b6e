/*
 * Fetches the user's outstanding balance for the given token. The service's status, balance data
 * and error go into a LoaderResult unchanged.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.OutstandingBalance;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class OutstandingBalanceLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;

    public OutstandingBalanceLoader(Context context, String userToken) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();
        final ServiceResponse<OutstandingBalance> response = api.getOutstandingBalance(userToken);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}

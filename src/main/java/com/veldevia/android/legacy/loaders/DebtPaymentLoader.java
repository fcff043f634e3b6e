/*
 * Pays one debt, identified by its id, under the user's token through the service, and returns the
 * outcome as a LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class DebtPaymentLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public String debtId;


    public DebtPaymentLoader(Context context, String userToken, String debtId) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.debtId = debtId;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();
        final ServiceResponse<String> response = api.payDebt(userToken, debtId);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        // On failure the data slot is overwritten with the error's own payload. Callers therefore
        // read the error details from getData instead of the response's data.
        if (response.getError() != null) {
            result.setData(response.getError().getData());
        }
        return result;
    }
}

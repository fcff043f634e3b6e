package com.veldevia.android.legacy.loaders;

import com.veldevia.android.legacy.settings.Settings;

import unnamed.BaseNetworkResponse;
import unnamed.LoaderResponse;
import unnamed.PaymentService;

/**
 * Sends the auto-pay update for cardId and autoPayMode with the current user id. It copies the
 * result, error and message into the loader response.
 */
public class UpdateAutoPayLoader extends BaseAsyncTaskLoader {

    public PaymentService autoPayService;
    public String cardId;
    public int autoPayMode;

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // autoPayService, cardId and autoPayMode must be set before loading. A null service throws
        // here.
        BaseNetworkResponse<Boolean> baseNetworkResponse
                 = autoPayService.updateAutoPay(cardId, Settings.getInstance().getUserId(),
                        autoPayMode);
        response.setResult(baseNetworkResponse.getResult());
        response.setError(baseNetworkResponse.getError());
        response.setMessage(baseNetworkResponse.getMessage());
        return response;
    }

    protected UpdateAutoPayLoader() {
        super(null);
    }
}

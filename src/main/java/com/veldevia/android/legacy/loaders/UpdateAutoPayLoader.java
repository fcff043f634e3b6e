/*
 * Sends one auto-pay update request and repackages the service's reply. Each public constructor
 * fills one input: one sets the card id, the other the auto-pay mode, and the field it does not
 * set keeps its default (null or 0). loadInBackground then passes both fields and the user id to
 * updateAutoPay. It copies the reply's data, error and status into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.settings.Settings;

import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;
import unnamed.ServiceResponse;

public class UpdateAutoPayLoader extends BaseAsyncTaskLoader {

    public ApiService autoPayService;
    public String cardId;
    public int autoPayMode;

    @Override
    public ContactLookupResult loadInBackground() {
        ContactLookupResult response = new ContactLookupResult();
        // autoPayService must be non-null here. The user id is read from Settings when the load
        // runs.
        ServiceResponse<Boolean> baseNetworkResponse
                 = autoPayService.updateAutoPay(cardId, Settings.getInstance().getUserId(),
                        autoPayMode);
        response.setData(baseNetworkResponse.getData());
        response.setError(baseNetworkResponse.getError());
        response.setStatus(baseNetworkResponse.getStatus());
        return response;
    }

    protected UpdateAutoPayLoader() {
        super(null);
    }

    /** Switches the user's auto-pay to the card (the legacy split-fare screen). */
    public UpdateAutoPayLoader(Context context, int userId, String cardId) {
        // autoPayMode stays 0 for this request.
        super(context);
        this.autoPayService = new ApiServiceImpl();
        this.cardId = cardId;
    }

    /** Sets the user's auto-pay mode (the legacy payment settings' tip). */
    public UpdateAutoPayLoader(Context context, int userId, int autoPayMode) {
        // cardId stays null for this request.
        super(context);
        this.autoPayService = new ApiServiceImpl();
        this.autoPayMode = autoPayMode;
    }
}

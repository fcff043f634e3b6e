/*
 * Fetches a customer's saved credit cards through a new ApiServiceImpl. The call runs
 * synchronously in loadInBackground, and the service's status, data (a CreditCardsResponse) and
 * error are copied into one ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.CreditCardsResponse;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class CreditCardsLoader extends BaseAsyncTaskLoader {
    public ApiService api;
    public String customerId;

    public CreditCardsLoader(Context context, String customerId) {
        super(context);
        api = new ApiServiceImpl();
        this.customerId = customerId;
    }

    @Override
    public ContactLookupResult loadInBackground() {
        final ContactLookupResult result = new ContactLookupResult();
        // The response must be non-null, because its getters are called on it with no check.
        final ServiceResponse<CreditCardsResponse> response = api.getCreditCards(customerId);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }

}

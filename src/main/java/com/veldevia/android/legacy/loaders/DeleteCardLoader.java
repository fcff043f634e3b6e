/*
 * Deletes one card for a user through a new ApiServiceImpl in a single synchronous call. The
 * service's status, data and error are copied unchanged into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class DeleteCardLoader extends BaseAsyncTaskLoader {
    public ApiService api;
    public String cardId;
    public String userId;

    public DeleteCardLoader(Context context, String cardId, String userId) {
        super(context);
        api = new ApiServiceImpl();
        this.cardId = cardId;
        this.userId = userId;
    }

    @Override
    public ContactLookupResult loadInBackground() {
        final ContactLookupResult result = new ContactLookupResult();
        final ServiceResponse<Object> response = api.deleteCard(cardId, userId);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }

    /**
     * Returns the user id given to the constructor; the load does not change it.
     */
    public String getUserId() {
        return userId;
    }
}

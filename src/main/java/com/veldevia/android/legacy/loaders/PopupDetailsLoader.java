/*
 * Fetches the details of one popup by id, together with a request time, through a new
 * ApiServiceImpl. The call's status, data (PopupDetails) and error are copied into a
 * ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.PopupDetails;

import unnamed.ServiceResponse;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class PopupDetailsLoader extends BaseAsyncTaskLoader {
    public final ApiServiceImpl api;
    public final String popupId;
    /**
     * Unlike popupId this field is not final, so it can be changed before the load runs.
     */
    public long requestTime;

    public PopupDetailsLoader(Context context, String popupId, long requestTime) {
        super(context);
        api = new ApiServiceImpl();
        this.popupId = popupId;
        this.requestTime = requestTime;
    }

    @Override
    public ContactLookupResult loadInBackground() {
        final ContactLookupResult result = new ContactLookupResult();
        final ServiceResponse<PopupDetails> response = api.getPopupDetails(popupId, requestTime);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }

}

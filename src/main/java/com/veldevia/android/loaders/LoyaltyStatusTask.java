/*
 * Runs the loyalty update on a background thread for the phone and resolver given at construction,
 * ignoring the bundle params. The answer's HTTP code, body and error are copied into the returned
 * LoaderResponse in every case, and only a body with no error rewrites the local table before
 * returning.
 */
package com.veldevia.android.loaders;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.LoyaltyStatusResponse;
import com.veldevia.android.persistent.CursorHelper;
import com.veldevia.android.provider.Contract;

/**
 * Fetches the loyalty statuses and replaces the local loyalty table with them (as LoyaltyStatusLoader
 * does, outside a loader).
 */
public class LoyaltyStatusTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private final String mPhone;
    private final ContentResolver mResolver;

    public LoyaltyStatusTask(String phone, ContentResolver resolver) {
        mPhone = phone;
        mResolver = resolver;
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        BaseResponse<LoyaltyStatusResponse> data = mServerApi.updateLoyaltyStatuses(mPhone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        // A failed or empty answer leaves the stored rows untouched, so the table keeps whatever
        // statuses it last held.
        if (data.getBody() != null && data.getThrowable() == null) {
            // row 0: the current status; then one row per listed status
            ContentValues[] values = new ContentValues[data.getBody().getStatuses().size() + 1];
            values[0] = CursorHelper.loyaltyStatusToContentValues(data.getBody().getCurrentStatus(), true);
            // i runs from 1 to size, so index i - 1 reads the list from its start and fills every
            // slot after row 0; these rows get the false flag where row 0 got true.
            for (int i = 1; i <= data.getBody().getStatuses().size(); i++)
                values[i] = CursorHelper.loyaltyStatusToContentValues(data.getBody().getStatuses().get(i - 1), false);

            // Deleting every row with an _id above 0 before the bulk insert makes the table hold
            // just the new set: a body with two listed statuses leaves three rows.
            mResolver.delete(Contract.LoyaltyStatus.CONTENT_URI, "_id > 0", null);
            mResolver.bulkInsert(Contract.LoyaltyStatus.CONTENT_URI, values);
        }
        return response;
    }
}

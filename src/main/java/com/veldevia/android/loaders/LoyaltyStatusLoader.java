/*
 * Downloads the user's loyalty statuses. On success, it replaces the local loyalty-status table
 * through the content resolver with the current status plus each listed status. The returned
 * LoaderResponse carries the server result either way, so callers see errors while the local table
 * stays untouched.
 */
package com.veldevia.android.loaders;

import android.content.ContentValues;
import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.LoyaltyStatusResponse;
import com.veldevia.android.persistent.CursorHelper;
import com.veldevia.android.provider.Contract;

public class LoyaltyStatusLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;

    public LoyaltyStatusLoader(Context context, String userPhone)
    {
        super(context);
        this.userPhone = userPhone;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<LoyaltyStatusResponse> data = mServerApi.updateLoyaltyStatuses(userPhone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        if (data.getBody() != null && data.getThrowable() == null)
        {
            // One extra slot holds the current status: with 3 listed statuses the array has 4
            // rows, values[0] for the current one and values[1..3] from list indices 0..2.
            final ContentValues[] values = new ContentValues[data.getBody().getStatuses().size() + 1];
            // Only this row is built with the flag set to true; each list row gets false.
            values[0] = CursorHelper.loyaltyStatusToContentValues(data.getBody().getCurrentStatus(), true);
            for(int i = 1; i <= data.getBody().getStatuses().size(); i++)
                values[i] = CursorHelper.loyaltyStatusToContentValues(data.getBody().getStatuses().get(i-1), false);

            // cleanup before we insert new
            this.getContext().getContentResolver().delete(Contract.LoyaltyStatus.CONTENT_URI, "_id > 0", null);

            // Deleting first means the table afterwards holds only this response's rows, not a mix
            // with rows from earlier loads.
            this.getContext().getContentResolver().bulkInsert(Contract.LoyaltyStatus.CONTENT_URI, values);
        }
        return response;
    }



}

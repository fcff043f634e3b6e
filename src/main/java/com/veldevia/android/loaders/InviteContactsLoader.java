/*
 * Posts the invited contacts to the server once per loader instance and returns the server's
 * pending-invite list in a LoaderResponse. The response field doubles as a sent flag: it is null
 * until the first load, and any later load returns that same object instead of posting again.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PendingInviteListHolder;
import unnamed.Logger;

public class InviteContactsLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi;
    private String userPhone;
    private String usersJson;
    private LoaderResponse response;

    public InviteContactsLoader(Context context, String usersJson, String userPhone)
    {
        super(context);
        this.userPhone = userPhone;
        this.usersJson = usersJson;
        mServerApi = new ServerApi();
        response = null;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        if (response == null)
        {
            // The field is assigned before the request runs, so a later load finds it non-null
            // even if this request failed, and gets the failed result back.
            response = new LoaderResponse();
            final BaseResponse<PendingInviteListHolder> data = mServerApi.sendInvitedContacts(usersJson, userPhone);
            response.setHttpCode(data.getHttpCode());
            response.setData(data.getBody());
            response.setThrowable(data.getThrowable());
            return response;
        } else
        {
            Logger.e("GT/InviteContactsLoader", "Post request was already sent, double send was prevented");
            return response;
        }
    }
}

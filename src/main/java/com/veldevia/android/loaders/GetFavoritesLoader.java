/*
 * Fetches the user's saved favorites from the server on a loader background thread. When the call
 * reports no error, it mirrors the returned list into the local persistent store. The server
 * result's HTTP code, body and error are copied into a LoaderResponse, which is handed back to the
 * loader's caller.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.FavoritesResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;

public class GetFavoritesLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private SearchConfiguration configuration;

    public GetFavoritesLoader(Context context, String userPhone, SearchConfiguration configuration)
    {
        super(context);
        this.userPhone = userPhone;
        this.configuration = configuration;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<FavoritesResponse> data = mServerApi.getFavorites(userPhone, configuration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        // The local sync runs only when no throwable came back, so a failed request leaves the
        // stored favorites as they were.
        if (data != null && data.getThrowable() == null)
            PersistentStorage.getInstance().syncFavorites(data.getBody());
        return response;
    }

}

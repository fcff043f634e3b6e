/*
 * Removes favourites on the server and, if the call raised no error, from local persistent
 * storage; both use the same generatedExternalIds string. The selected positions are only carried
 * along so the caller can read them back when the load finishes.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;

public class DeleteFavoriteLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private String generatedExternalIds;
    private int[] selectedPositions;
    private IServerApi mServerApi = new ServerApi();

    public DeleteFavoriteLoader(Context context, String userPhone, String generatedExternalIds, int[] selectedPositions) {
        super(context);
        this.userPhone = userPhone;
        this.generatedExternalIds = generatedExternalIds;
        this.selectedPositions = selectedPositions;
    }

    /**
     * Returns the array reference given to the constructor, not a copy, so changes made by either
     * side are seen by both.
     */
    public int[] getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.deleteFavorite(userPhone, generatedExternalIds);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        // The local copy is removed only when the server call returns without a throwable, so a
        // failed request leaves local favourites in place.
        if (response.getThrowable() == null) {
            PersistentStorage.getInstance().deleteFavorites(generatedExternalIds);
        }
        return loaderResponse;
    }
}

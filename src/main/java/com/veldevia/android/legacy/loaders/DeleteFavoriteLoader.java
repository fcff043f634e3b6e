/*
 * Deletes one favorite on the server by its string id. When the call returns no error, it removes
 * the same id from the shared FavoritesRepository so the local list follows the server.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.FavoritesRepository;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class DeleteFavoriteLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public String favoriteId;
    /**
     * This array is not sent to the service. It is kept only so the caller can read it back
     * through getFavoriteIds after the load finishes.
     */
    public int[] favoriteIds;


    public DeleteFavoriteLoader(Context context, String userToken, String favoriteId, int[] favoriteIds) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.favoriteId = favoriteId;
        this.favoriteIds = favoriteIds;
    }

    public int[] getFavoriteIds() {
        return favoriteIds;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<Object> response = api.deleteFavorite(
                userToken, favoriteId);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        // The local removal depends only on the error field. On error the repository is left
        // untouched, while the result still carries the response's status and data.
        if (response.getError() == null) {
            FavoritesRepository.getInstance().removeFavorite(favoriteId);
        }

        return result;
    }
}

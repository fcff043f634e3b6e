/*
 * Adds one new favorite place for the user on the server from a background loader, and returns the
 * server's FavoritesResponse inside a LoaderResponse. Only the server call is made here; nothing
 * is written to local storage.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FavoritesResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;

import java.util.ArrayList;
import java.util.List;

public class InsertFavoriteLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private List<FavoriteGeocode> favorites;
    private SearchConfiguration configuration;

    public InsertFavoriteLoader(Context context, String userPhone, FavoriteGeocode newFavorite, SearchConfiguration configuration)
    {
        super(context);
        this.userPhone = userPhone;
        this.configuration = configuration;
        // The server call takes a list, so the single favorite is wrapped in a one-element list; a
        // null argument would give a list holding one null entry.
        favorites = new ArrayList<>();
        favorites.add(newFavorite);
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<FavoritesResponse> data = mServerApi.insertFavorites(userPhone, favorites, configuration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;

    }

}

/*
 * Sends a single favorite geocode, with the search configuration, to the service's list-based
 * insert call. The service's favorites list is returned as the result data. Unlike the delete and
 * fetch loaders, it does not write to FavoritesRepository.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.UserFavouritesList;

import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class InsertFavoriteLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;

    /**
     * This is a one-element list because the service takes a list. A null geocode would be added
     * as a null entry.
     */
    public List<FavoriteGeocode> favoriteGeocodes;


    public SearchConfiguration searchConfiguration;

    public InsertFavoriteLoader(Context context, String userToken, FavoriteGeocode geocode, SearchConfiguration sc) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.searchConfiguration = sc;
        this.favoriteGeocodes = new ArrayList<>();
        favoriteGeocodes.add(geocode);
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<UserFavouritesList> response = api.insertFavorites(
                userToken, favoriteGeocodes, searchConfiguration);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}

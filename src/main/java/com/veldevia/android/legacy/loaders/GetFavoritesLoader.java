/*
 * Fetches the user's favorites for a search configuration. When the service returns no error, it
 * replaces the favorites held in the shared FavoritesRepository with the returned list, then hands
 * the same data to the caller.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.UserFavouritesList;

import unnamed.DefaultGeocodeService;
import unnamed.FavoritesRepository;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class GetFavoritesLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public SearchConfiguration searchConfiguration;

    public GetFavoritesLoader(Context context, String userToken, SearchConfiguration searchConfiguration) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();
        final ServiceResponse<UserFavouritesList> response = api.getFavorites(
                userToken, searchConfiguration);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        // The repository is refreshed only on an error-free response. With an error the previously
        // cached favorites stay in place, even though the result still carries whatever data the
        // response had.
        if (response != null && response.getError() == null) {
            FavoritesRepository.getInstance().setFavorites(response.getData());
        }

        return result;
    }
}

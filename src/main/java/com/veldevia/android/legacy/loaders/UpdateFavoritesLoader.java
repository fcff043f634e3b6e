/*
 * Updates a saved favorite under a given name through the geocode service in the background and
 * wraps the outcome in a LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.FavoriteGeocode;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class UpdateFavoritesLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public String favoriteName;
    public FavoriteGeocode favorite;

    public UpdateFavoritesLoader(Context context, String favoriteName, FavoriteGeocode favorite) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.favoriteName = favoriteName;
        this.favorite = favorite;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<Object> response = geocodeService.updateFavorite(favoriteName, favorite);
        result.setStatus(response.getStatus());
        // On success the result carries the favorite object that was sent rather than whatever the
        // service returned; on error the service's own data is passed on alongside its error.
        if (response.getError() == null) {
            result.setData(favorite);
        } else {
            result.setData(response.getData());
        }
        result.setError(response.getError());
        return result;
    }
}

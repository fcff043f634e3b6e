/*
 * Reads stored places from the local FavoritesRepository in the background instead of calling the
 * geocode service. Which set is read depends on the configuration's type and the airportsOnly
 * flag. The list becomes the result's data with status 0; an SQLException gives status 3 and an
 * ApiException carrying code 500 and a localized server error message.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.sql.SQLException;
import java.util.List;

import unnamed.FavoritesRepository;
import unnamed.LoaderResult;

public class SearchLocalDbLoader extends BaseAsyncTaskLoader {

    public final SearchConfiguration configuration;
    public boolean airportsOnly = true;

    public SearchLocalDbLoader(Context context,
                               SearchConfiguration config, boolean airportsOnly) {
        super(context);
        this.configuration = config;
        this.airportsOnly = airportsOnly;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        try {
            List<Geocode> geocodes;
            // The type is compared ignoring case, and a null type matches neither branch, so it
            // falls through to all places. Example: type "Airport" with airportsOnly true reads
            // only the "airports" type, while with false it reads getAirportPlaces.
            if ("train".equalsIgnoreCase(configuration.getType())){
                geocodes = FavoritesRepository.getInstance().getPlacesByType("trainstations");
            }else if ("airport".equalsIgnoreCase(configuration.getType())){
                if (airportsOnly){
                    geocodes = FavoritesRepository.getInstance().getPlacesByType("airports");
                }else{
                    geocodes = FavoritesRepository.getInstance().getAirportPlaces();
                }
            }else{
                geocodes = FavoritesRepository.getInstance().getAllPlaces();
            }

            result.setData(geocodes);
            result.setStatus(0);
        }catch (SQLException e){
            result.setStatus(3);
            result.setError(new ApiException(500, getContext().getString(R.string.NetError_ServerErrorFormat), null));
        }

        return result;
    }

}

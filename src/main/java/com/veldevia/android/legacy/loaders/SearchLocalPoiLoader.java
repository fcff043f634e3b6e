/*
 * Searches locally stored places matching the query in the background. Each hit gets the search
 * configuration applied and is flagged as a local POI. When the configuration uses an origin,
 * AddressHistory.applyOrigin is given the origin and the whole list. Success sets the list as data
 * with status 0, and an SQLException yields status 3 with an ApiException of code 500.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AddressHistory;
import unnamed.FavoritesRepository;
import unnamed.LoaderResult;

public class SearchLocalPoiLoader extends BaseAsyncTaskLoader {

    public final Geocode origin;
    public final SearchConfiguration configuration;
    public final String query;

    public SearchLocalPoiLoader(Context context, SearchConfiguration config, String query, Geocode origin) {
        super(context);
        this.configuration = config;
        this.query = query;
        this.origin = origin;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        try {
            // The cast requires searchPlaces to return an ArrayList; any other List type would
            // throw ClassCastException, which the SQLException handler below does not catch.
            ArrayList<Geocode> geocodes = (ArrayList) FavoritesRepository.getInstance().searchPlaces(query);

            for (Geocode g : geocodes) {
                AddressHistory.applyConfiguration(g, configuration);
                g.setLocalPoi(true);
            }

            if (configuration.useOrigin()) {
                AddressHistory.applyOrigin(origin, (List) geocodes);
            }

            result.setData(geocodes);
            result.setStatus(0);
        } catch (SQLException e) {
            result.setStatus(3);
            result.setError(new ApiException(500, getContext().getString(R.string.NetError_ServerErrorFormat), null));
        }

        return result;
    }
}

/*
 * Fetches the details of one chosen address in the background. The constructor keeps the place id,
 * session token and text, and settles the search configuration: either the one passed in or a
 * default taken from Settings. loadInBackground then looks the address up by place id or by text,
 * depending on the configuration's details provider. It copies the service response into a
 * LoaderResult and passes it through processResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class SearchGoogleDetailsAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;
    public SearchConfiguration configuration;

    public String placeId;
    public String sessionToken;
    public String text;

    public SearchGoogleDetailsAddressLoader(Context context, String placeId, String sessionToken, String text, SearchConfiguration config) {
        super(context);
        geocodeService = new DefaultGeocodeService();
        this.placeId = placeId;
        this.sessionToken = sessionToken;
        this.text = text;

        // Without an explicit configuration, fall back to the default one from the settings
        if (config == null){
            List<SearchConfiguration> list = Settings.getInstance().getSearchConfigurations();
            if (list != null) {
                // There is no break, so if several configurations are marked default, the last one
                // in the list wins; if none is, configuration stays null.
                for (SearchConfiguration searchConfig : list) {
                    if (searchConfig.isDefault()) {
                        this.configuration = searchConfig;
                    }
                }
            }
        } else {
            this.configuration = config;
        }
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<Geocode> response;

        // With no configuration given and none marked default there is no provider to ask: the
        // load fails.
        if (configuration == null) {
            result.setError(new IllegalStateException("No search configuration for the address details"));
            return result;
        }

        // A null or empty details provider means a lookup by placeId, and any other value switches
        // to a lookup by the stored text, so which constructor argument matters depends on the
        // configuration.
        if (TextUtils.isEmpty(configuration.getDetailsProvider())) {
            response = geocodeService.getPlaceDetails(placeId, sessionToken, configuration);
        } else {
            response = geocodeService.getDetailsByText(text, sessionToken, configuration);
        }
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return processResult(result, configuration.getResultOptions());
    }
}

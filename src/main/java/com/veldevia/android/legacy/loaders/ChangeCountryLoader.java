/*
 * Asks the service to switch the user's country to the new country's ISO code. Only when the call
 * reports success and carries no error is that code stored in the application settings. The old
 * country passed to the constructor is not kept.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.ServiceResponse;

public class ChangeCountryLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public Country country;
    public String authToken;

    public ChangeCountryLoader(Context context, String authToken, Country oldCountry, Country newCountry) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.authToken = authToken;
        this.country = newCountry;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<Object> response = api.changeCountry(
                authToken, country.getIso(), true);

        // Both checks must pass, so a response flagged successful that still carries an error
        // leaves the stored country code unchanged.
        if (response.getError() == null && response.isSuccess()) {
            ApplicationSettings.getInstance().setCountryCode(country.getIso());
        }

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        // The logged status is the one copied into the result just above, so it matches what the
        // caller receives.
        Logger.log("ChangeCountryLoader", "Change country done, result " + result.getStatus());
        return result;
    }
}

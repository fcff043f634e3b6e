/*
 * Sends a Wi-Fi network name and password to the geocode service's acceptWifi in the background
 * and copies its Boolean response into a LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class WifiAcceptLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;

    public String ssid;
    public String password;

    /**
     * Nothing is set here, so geocodeService, ssid and password must be assigned before loading.
     */
    protected WifiAcceptLoader() {
        super(null);
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<Boolean> response = geocodeService.acceptWifi(ssid, password);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}

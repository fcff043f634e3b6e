/*
 * Switches the user's country with two server calls in sequence and keeps the stored country in
 * step with them. The first call sends newCountry with the flag true. Only if it succeeds is
 * newCountry saved in Settings and a second call made for foreignCountry with false. If that
 * second call fails, the stored country is overwritten with foreignCountry; if it succeeds, a
 * roaming event goes to analytics.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;

public class ChangeCountryLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private Country foreignCountry;
    private Country newCountry;
    private boolean isManualRoaming;
    private IServerApi mServerApi = new ServerApi();

    public ChangeCountryLoader(Context context, String userPhone, Country foreignCountry, Country newCountry, boolean isManualRoaming) {
        super(context);
        this.userPhone = userPhone;
        this.foreignCountry = foreignCountry;
        this.newCountry = newCountry;
        this.isManualRoaming = isManualRoaming;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.changeCountry(userPhone, newCountry.getIso(), true);
        // Success here needs both no throwable and an OK HTTP status. When the first call fails,
        // Settings is never touched.
        if (response.getThrowable() == null && response.isHttpOk()) {
            Settings.getInstance().setCountry(newCountry);
            response = mServerApi.changeCountry(userPhone, foreignCountry.getIso(), false);
            if (response.getThrowable() == null && response.isHttpOk()) {
                MixPanelNew.Instance().eventRoaming(newCountry.getIso(), foreignCountry.getIso(), isManualRoaming);
            } else {
                Settings.getInstance().setCountry(foreignCountry);
            }
        }
        // The reply returned is that of the last call made, so a failure in either step is what
        // the caller sees.
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());

        Logger.d("ChangeCountryLoader", "Change country done, result " + loaderResponse.getThrowable());

        return loaderResponse;
    }
}

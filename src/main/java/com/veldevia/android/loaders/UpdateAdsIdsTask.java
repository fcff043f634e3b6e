/*
 * Reports the device's advertising and attribution ids for a phone number to the server. It reads
 * the Google advertising id and a Google Now auth code, and sends each only when it differs from,
 * or is missing in, local storage. After an HTTP OK it stores the sent values, so later runs skip
 * them. The Singular, AppsFlyer and Facebook ids from the first Bundle are always passed through.
 * getGaid and getNowAuthToken fill the fields that doInBackground reads, so they must run before
 * the request is built.
 */
package com.veldevia.android.loaders;

import com.veldevia.android.legacy.GettApplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.now.NowAuthService;

import java.io.IOException;

public class UpdateAdsIdsTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private String mGaid = null;
    private String mNowAuthToken = null;
    private boolean isLimitAdTrackingEnabled;

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi serverApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();

        // getGaid runs first so that mGaid is set before the comparison; a failed lookup makes
        // needSendGaid false.
        boolean needSendGaid = getGaid() && !TextUtils.equals(AppProfile.getInstance().getGoogleAdvertisingID(), mGaid);
        Logger.d("UpdateAdsIdsTask", "send gaid:" + needSendGaid);

        // getNowAuthToken is always called, but the code is sent only while none has been stored
        // yet.
        boolean needSendNow = getNowAuthToken() && TextUtils.isEmpty(Settings.getInstance().getGoogleNowAuthCode());
        Logger.d("UpdateAdsIdsTask", "send now auth:" + needSendNow);

        // With limit-ad-tracking on, null goes in place of the advertising id. When a value is not
        // to be sent, the literal "PARAM_DONT_SEND" is passed instead.
        BaseResponse<Object> data = serverApi.updateAdxIds(
                params[0].getString("phone"),
                params[0].getString("singular_id"),
                needSendGaid ? (isLimitAdTrackingEnabled ? null : mGaid) : "PARAM_DONT_SEND",
                needSendNow ? mNowAuthToken : "PARAM_DONT_SEND",
                params[0].getString("appsflyer_id"),
                params[0].getString("facebook_id"));

        // Values are stored only after HTTP OK, so a failed request leaves the stored ones
        // unchanged and the next run sends them again.
        if (data.isHttpOk()) {
            if (needSendGaid) {
                AppProfile.getInstance().setGoogleAdvertisingID(mGaid);
            }

            if (needSendNow) {
                Settings.getInstance().setGoogleNowAuthCode(mNowAuthToken);
            }
        }

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

    private boolean getNowAuthToken() {
        boolean result = false;

        try {
            mNowAuthToken = NowAuthService.getAuthCode(GettApplication.getContext(), "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
            result = true;
        } catch (IOException e) {
            Logger.d("UpdateAdsIdsTask", e.toString());
        } catch (NowAuthService.UnauthorizedException e) {
            Logger.d("UpdateAdsIdsTask", e.toString());
        } catch (NowAuthService.TooManyRequestsException e) {
            Logger.d("UpdateAdsIdsTask", e.toString());
        } catch (NowAuthService.HaveTokenAlreadyException e) {
            Logger.d("UpdateAdsIdsTask", e.toString());
        } catch (NowAuthService.DisabledException e) {
            Logger.d("UpdateAdsIdsTask", e.toString());
        }

        return result;
    }

    public boolean getGaid() {
        boolean result = false;
        try {
            final AdvertisingIdClient.Info idInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(GettApplication.getContext());
            mGaid = idInfo.getId();
            isLimitAdTrackingEnabled = idInfo.isLimitAdTrackingEnabled();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}

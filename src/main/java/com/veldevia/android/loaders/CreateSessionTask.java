package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CreateSessionResponse;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.utils.DeviceUtils;

import java.util.ArrayList;

import unnamed.PushNotificationHelper;

/**
 * Creates a session for the phone of the bundle ("phone", "currentProfile", "language", "countryCode").
 * The result data is an Object[] of the session's Settings and an ArrayList of its active rides.
 */
public class CreateSessionTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        Bundle args = params[0];

        // application id: 0 is sent.
        BaseResponse<CreateSessionResponse> data = mServerApi.createSession(args.getString("phone"),
                (DeviceProfile) args.getSerializable("currentProfile"), args.getString("language"),
                args.getString("countryCode"), 0, DeviceUtils.getApplicationVersion(),
                PushNotificationHelper.getPushToken());

        response.setHttpCode(data.getHttpCode());
        response.setThrowable(data.getThrowable());
        CreateSessionResponse session = data.getBody();
        if (session != null) {
            ArrayList<Ride> orders = session.getOrders() == null ? new ArrayList<Ride>() : new ArrayList<>(session.getOrders());
            response.setData(new Object[]{session.getSettings(), orders});
        }
        return response;
    }
}

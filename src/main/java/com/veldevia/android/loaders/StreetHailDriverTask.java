/*
 * Requests the Driver for the "driver_id" int and "phone" string in the first Bundle, and wraps
 * the server result in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.LoaderResponse;

public class StreetHailDriverTask extends AsyncTask<Bundle,Void,LoaderResponse> {
	
	@Override
    protected LoaderResponse doInBackground(Bundle... params) {
        Bundle bundle = params[0];
        ServerApi serverApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();

        // A missing "driver_id" key reads as 0 through getInt, and a missing "phone" reads as
        // null.
        BaseResponse<Driver> data = serverApi.streetHailDriver(bundle.getString("phone"), bundle.getInt("driver_id"));
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}

/*
 * Runs one server call and returns its outcome as a BaseResponse instead of throwing.
 * internalCallApi sends the request through RestClient and retries on failure. getJsonFromResponse
 * reads the reply as JSON and hands it to the caller's IJsonParser. Each failure is logged and
 * stored as an ApiException with a code, and only success sets the code to 200. A server error
 * code of 503 also runs logOutUser, which asks the ride service to log out or, with no context at
 * all, clears the stored account state and secret key.
 */
package com.veldevia.android.api;

import com.veldevia.android.legacy.GettApplication;

import com.veldevia.android.legacy.api.ApiException;

import android.content.Context;
import android.content.Intent;

import com.veldevia.android.R;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.api.parsers.IJsonParser;
import com.veldevia.android.network.RestClient;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.veldevia.android.utils.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    /**
     * Delegates with a timeout of 30000, which the three-argument form passes to the RestClient
     * constructor.
     */
    public static <T> BaseResponse<T> internalCallApi(ApiFunction func, IJsonParser jsonParser) {
        return internalCallApi(func, jsonParser, 30000L);
    }

    /**
     * T is not checked: the parser's result is cast unchecked, so a parser returning another type
     * fails only where the caller reads the body.
     */
    public static <T> BaseResponse<T> internalCallApi(ApiFunction func, IJsonParser jsonParser, long timeout) {
        BaseResponse<T> responseObj = new BaseResponse<T>();
        RestClient client = new RestClient(timeout);
        try {
            Logger.i("GT/Net", MessageFormat.format("internalCallApi({0},{1})\nreqId: {2}", func.getUrl(), func.getParams(), func.getRequestId()));
            String strResponse = null;
            // tryCount counts retries, not sends. Failures at 0, 1 and 2 loop again and the
            // failure at 3 is rethrown, so a request goes out at most four times, with no pause
            // between sends.
            int tryCount = 0;
            // Retry the request up to 3 times before giving up
            while (true) {
                try {
                    // Method 1 is sent as GET without params, 3 as PUT, and any other value as
                    // POST.
                    if (func.getMethod() == 1) {
                        strResponse = client.get(func.getUrl());
                    } else if (func.getMethod() == 3) {
                        strResponse = client.put(func.getUrl(), func.getParams());
                    } else {
                        strResponse = client.post(func.getUrl(), func.getParams());
                    }
                    break;
                } catch (Exception ex) {
                    if (tryCount < 3) {
                        tryCount++;
                    } else {
                        // The rethrown exception reaches the outer catches, so a last IOException
                        // becomes code 502 and any other non-ApiException becomes 500.
                        throw ex;
                    }
                }
            }
            Logger.i("GT/Net", MessageFormat.format("response from server = {0}\nreqId: {1}", strResponse, func.getRequestId()));
            T response = (T) getJsonFromResponse(strResponse, jsonParser);
            responseObj.setBody(response);
            // Set only here, so any failure leaves httpCode at 0 and isHttpOk false.
            responseObj.setHttpCode(200);
        } catch (ApiException e) {
            Logger.e("GT/Net", "api error: " + e.getMessage());
            responseObj.setThrowable(e);
            if (e.getErrorCode() == 503) {
                logOutUser();
            }
        } catch (IOException e) {
            Logger.e("GT/Net", "io error: " + e.getMessage());
            responseObj.setThrowable(new ApiException(502, GettApplication.getContext().getString(R.string.NetError_CantConnect), null));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("GT/Net", "unknown error: " + e.getMessage());
            responseObj.setThrowable(new ApiException(500, MessageFormat.format(GettApplication.getContext().getString(R.string.NetError_ServerErrorFormat), 500), null));
        }
        return responseObj;
    }

    private static Object getJsonFromResponse(String response, IJsonParser parser) throws ApiException {
        // A null or empty reply gives a null body without calling the parser, yet still counts as
        // success.
        if (response == null || response.length() == 0) return null;
        JSONObject jo;
        try {
            try {
                jo = new JSONObject(response);
            } catch (JSONException e) {
                // A top-level array is wrapped under the key "array" so the checks and the parser
                // always get an object; text that is neither becomes code 501.
                JSONArray jsonArray = new JSONArray(response);
                jo = new JSONObject();
                jo.put("array", jsonArray);
            }
            int rc = 0;
            String error = null;
            // "rc" wins over "code"; a missing or null key leaves rc at 0, which means success,
            // and a value getInt cannot read fails with 501.
            if (jo.has("rc") && !jo.isNull("rc")) {
                rc = jo.getInt("rc");
            } else if (jo.has("code") && !jo.isNull("code")) {
                rc = jo.getInt("code");
            }
            if (jo.has("error") && !jo.isNull("error")) {
                error = jo.getString("error");
            }
            if (rc != 0) {
                Object errObj = parser.parseError(jo);
                // With no server message the text is built from the format string and rc, so
                // {"code": 7} throws an ApiException with code 7 and that formatted text.
                if (StringUtils.isNullOrEmpty(error)) {
                    String pattern = GettApplication.getContext().getString(R.string.NetError_ServerErrorFormat);
                    error = MessageFormat.format(pattern, rc);
                }
                throw new ApiException(rc, error, errObj);

            }
            return parser.parse(jo);
        } catch (JSONException e) {
            e.printStackTrace();
            String pattern = GettApplication.getContext().getString(R.string.NetError_ServerErrorFormat);
            throw new ApiException(501, MessageFormat.format(pattern, 501), null);
        }
    }

    private static void logOutUser() {
        // The current activity comes first and the application context is the fallback; with
        // neither, settings are cleared directly.
        Context ctx = ScreenManager.instance().getCurrentActivity();
        if (ctx == null) {
            ctx = GettApplication.getContext();
        }
        if (ctx != null) {
            // The ride service is named, not referenced, so that the network layer does not need it built.
            Intent i = new Intent().setClassName(ctx, "com.veldevia.android.core.RideService");
            i.setAction("com.veldevia.android.logout");
            ctx.startService(i);
        } else {
            Settings.getInstance().setAccountState(Settings.ACCOUNT_STATE_UNDEFINED);
            Settings.getInstance().setSecretKey(null);
            Settings.getInstance().savePreferences();
        }
    }
}

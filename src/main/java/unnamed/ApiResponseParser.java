/*
 * Sends a blocking HTTP request described by a RequestInfo and turns the JSON reply into a
 * ResultHolder that carries data, a status code or an error. executeWithDefaultTimeout and execute
 * both lead to executeWithRetry. That method picks GET, PATCH or POST from the method code,
 * resends failed attempts, and then passes the body to parseResponse. parseResponse reads a result
 * code from "rc" or "code": a nonzero code becomes an ApiException, otherwise the JsonResultParser
 * builds the data. Exceptions from sending and parsing are caught and stored in the holder as an
 * error, and some types also trigger logoutThirdParties and a Crashlytics report.
 */
package unnamed;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.network.exceptions.InvalidSignatureException;
import com.veldevia.android.redesign.network.exceptions.RefreshTokenException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {
    /**
     * Returns null when the response is null or empty. A nonzero code takes priority over any
     * data: parseEmpty may pull error details from the same JSON, and a missing message falls back
     * to the formatted server-error string. For example, {"rc":42} with no "error" key becomes
     * ApiException(42, format filled with 42, parseEmpty's result). Any JSONException, from either
     * reading or parser.parse, ends as ApiException 501.
     */
    public static Object parseResponse(RequestInfo requestInfo, String response, JsonResultParser parser) throws ApiException {
        JSONObject json = null;
        try {
            if (response != null) {
                if (response.length() != 0) {
                    JSONObject json2 = new JSONObject();
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        // a top-level array is wrapped under the "array" key
                        JSONArray array = new JSONArray(response);
                        JSONObject json3 = new JSONObject();
                        json3.put("array", array);
                        json = json3;
                    }
                    int code = 0;
                    // "rc" wins over "code". A key that is present but holds JSON null counts as
                    // absent, so code stays 0 and the reply is treated as a success.
                    if (json.has("rc") && !json.isNull("rc")) {
                        code = json.getInt("rc");
                    } else if (json.has("code") && !json.isNull("code")) {
                        code = json.getInt("code");
                    }
                    String errorMessage = null;
                    // Only a non-object "error" value becomes the message text; an object under
                    // "error" is not used as the message.
                    if (json.has("error") && !json.isNull("error") && JsonFieldReader.optJsonObject(json, "error") == null) {
                        errorMessage = json.getString("error");
                    }
                    if (code != 0) {
                        Object errorData = parser.parseEmpty(json);
                        if (CreditCardFormatter.isEmpty(errorMessage)) {
                            errorMessage = MessageFormat.format(GettApplication.getAppContext().getString(R.string.NetError_ServerErrorFormat), Integer.valueOf(code));
                        }
                        // Each nonzero code is sent to analytics once per response, before the
                        // exception leaves this method.
                        AnalyticsEventTracker.getInstance().trackNetworkApiError(requestInfo, code);
                        throw new ApiException(code, errorMessage, errorData);
                    }
                    return parser.parse(json);
                }
            }
            return null;
        } catch (JSONException e2) {
            e2.printStackTrace();
            String errorMessage = MessageFormat.format(GettApplication.getAppContext().getString(R.string.NetError_ServerErrorFormat), Integer.valueOf(501));
            throw new ApiException(501, errorMessage, null);
        }
    }

    /**
     * Passes everything through unchanged; the timeout goes straight to the RestClient
     * constructor.
     */
    public static <T> ResultHolder<T> execute(RequestInfo requestInfo, JsonResultParser parser, long timeout, boolean ng) {
        return executeWithRetry(requestInfo, parser, timeout, ng);
    }

    /**
     * Always returns a holder. On success it sets the data and status 200. On failure it sets the
     * error, and it calls setStatusCode only for signature failures (403) and refresh-token
     * failures (400).
     */
    public static <T> ResultHolder<T> executeWithRetry(RequestInfo requestInfo, JsonResultParser parser, long timeout, boolean ng) {
        ResultHolder<T> resultHolder = new ResultHolder<>();
        RestClient restClient = new RestClient(timeout);
        try {
            Logger.logRequest(requestInfo.getUrl(), requestInfo.getHeaders(), requestInfo.getMethod(), requestInfo.getBody());
            // i counts failed sends. Worked through, a request goes out at most four times, the
            // first attempt plus three retries, and the fourth exception is rethrown to the
            // handlers below.
            int i = 0;
            String response = null;
            // any failure except a token refresh failure is retried up to three times
            while (true) {
                try {
                    // Method code 1 selects GET and 3 selects PATCH; every other value is sent as
                    // a POST with the body.
                    if (requestInfo.getMethod() == 1) {
                        response = restClient.getRequest(requestInfo.getUrl(), ng);
                    } else if (requestInfo.getMethod() == 3) {
                        response = restClient.patchRequest(requestInfo.getUrl(), requestInfo.getBody(), ng);
                    } else {
                        response = restClient.postRequest(requestInfo.getUrl(), requestInfo.getBody(), ng);
                    }
                    break;
                } catch (RefreshTokenException e2) {
                    throw e2;
                } catch (Exception e3) {
                    if (i >= 3) {
                        throw e3;
                    }
                    i++;
                }
            }
            // Parsing runs outside the retry loop, so a server error code or a malformed body is
            // never resent.
            resultHolder.setData((T) parseResponse(requestInfo, response, parser));
            resultHolder.setStatusCode(200);
        } catch (InvalidSignatureException e4) {
            Logger.logError(requestInfo.getUrl(), requestInfo.getMethod(), "api error: " + e4.getMessage());
            resultHolder.setStatusCode(403);
            resultHolder.setError(e4);
            AppHelper.logoutThirdParties();
        } catch (RefreshTokenException e5) {
            Logger.logError(requestInfo.getUrl(), requestInfo.getMethod(), "api error: " + e5.getMessage());
            resultHolder.setStatusCode(400);
            resultHolder.setError(e5);
            AnalyticsEventTracker.getInstance().trackRefreshTokenFailed(e5.statusCode());
            AppHelper.logoutThirdParties();
            FirebaseCrashlytics.getInstance().recordException(e5);
        } catch (ApiException e6) {
            Logger.logError(requestInfo.getUrl(), requestInfo.getMethod(), "api error: " + e6.getMessage());
            resultHolder.setError(e6);
            if (e6.getErrorCode() == 503) {
                AppHelper.logoutThirdParties();
            }
            FirebaseCrashlytics.getInstance().recordException(e6);
        } catch (IOException e7) {
            Logger.logError(requestInfo.getUrl(), requestInfo.getMethod(), "io error: " + e7.getMessage());
            resultHolder.setError(new ApiException(502, GettApplication.getAppContext().getString(R.string.NetError_CantConnect), null));
            FirebaseCrashlytics.getInstance().recordException(e7);
        } catch (Exception e8) {
            Logger.logError(requestInfo.getUrl(), requestInfo.getMethod(), "unknown error: " + e8.getMessage());
            e8.printStackTrace();
            resultHolder.setError(new ApiException(500, MessageFormat.format(GettApplication.getAppContext().getString(R.string.NetError_ServerErrorFormat), Integer.valueOf(500)), null));
            FirebaseCrashlytics.getInstance().recordException(e8);
        }
        return resultHolder;
    }

    /**
     * Fixes the timeout at 30000L and otherwise behaves exactly like execute.
     */
    public static <T> ResultHolder<T> executeWithDefaultTimeout(RequestInfo requestInfo, JsonResultParser parser, boolean ng) {
        return execute(requestInfo, parser, 30000L, ng);
    }
}

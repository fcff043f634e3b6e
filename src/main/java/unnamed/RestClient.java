/*
 * Sends JSON requests over OkHttp and returns each response body as a string. The constructor
 * reads the user agent, device id and app version once, and builds a client whose connect and read
 * timeouts share one value. A call runs requestWithBody, then executeRequest, then buildRequest to
 * set the headers, then applyRequestMethod to pick the verb from an integer code. After a
 * successful response, updateSessionFromResponse stores the session token and the server clock
 * delta in shared singletons. Failed responses throw exceptions instead of returning.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.network.exceptions.InvalidSignatureException;
import com.veldevia.android.redesign.network.exceptions.RefreshTokenException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public class RestClient {

    /**
     * Media type given to every body that requestWithBody creates from a string.
     */
    public static final okhttp3.MediaType JSON_MEDIA_TYPE =
            okhttp3.MediaType.get("application/json; charset=utf-8");

    public OkHttpClient okHttpClient;
    public final String userAgent;
    public final String deviceId;
    public String appVersion;
    public SessionHolder sessionManager;
    public UserSettings userSettings;

    /**
     * One timeout value, in milliseconds, sets both the connect and the read timeout.
     */
    public RestClient(long connectionTimeoutInMilliseconds) {
        userAgent = "Exampleapp/android/" + AppHelper.getAppVersion();
        deviceId = readDeviceId();
        appVersion = readAppVersion();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeoutInMilliseconds, TimeUnit.MILLISECONDS)
                .readTimeout(connectionTimeoutInMilliseconds, TimeUnit.MILLISECONDS);

        // The interceptor receives this instance before sessionManager and userSettings are
        // assigned, so both are still null at this point.
        builder.addNetworkInterceptor(new AuthInterceptor(this));

        okHttpClient = builder.build();
        sessionManager = SessionHolder.getInstance();
        userSettings = Settings.getUserSettings();
    }

    public String getUniqueKey() {
        return AuthStorage.getUniqueKey(GettApplication.getAppContext());
    }

    /**
     * Returns the stored JWT, the same value that getJwtToken returns.
     */
    @NotNull
    public String getSignatureKey() {
        return AuthStorage.getJwtToken(GettApplication.getAppContext());
    }

    /**
     * Asks the user service for a new token with the stored user phone and the refresh_token grant
     * type, and returns the response data cast to AuthTokenResponse3. Any exception, including a
     * failed cast, is logged and rethrown as an ApiException with code 1 and the original message.
     */
    @NotNull
    public AuthTokenResponse3 refreshAccessToken(String oldToken) throws ApiException {
        try {
            ServerApi userDataSource = new UserApiService();
            ApiResponse apiResponse = new ApiResponse();
            ResultHolder<AuthTokenResponse3> authResult = userDataSource.refreshAuthToken(ApplicationSettings.getInstance().getUserPhone(), "refresh_token", null);
            apiResponse.setHttpCode(authResult.getStatusCode());
            apiResponse.setData(authResult.getData());
            Logger.info("Update Token GetAccessTokenTask returned");
            apiResponse.setError(authResult.getError());
            return (AuthTokenResponse3) apiResponse.getData();
        } catch (Exception e) {
            Logger.error(e);
            throw new ApiException(1, e.getMessage(), null);
        }
    }

    /**
     * A null body string leaves the OkHttp body null, which GET needs; for codes 2 and 4 it means
     * no body is attached (see applyRequestMethod).
     */
    public final String requestWithBody(String URL, String requestBody, int method, boolean addAuthHeadersIfPossible) throws IOException, RefreshTokenException, InvalidSignatureException {
        okhttp3.RequestBody requestBodyObj = null;
        if (requestBody != null) {
            requestBodyObj = okhttp3.RequestBody.create(JSON_MEDIA_TYPE, requestBody);
        }

        return executeRequest(URL, requestBodyObj, method, addAuthHeadersIfPossible);
    }

    /**
     * Blocks the calling thread until the response arrives, because the call uses execute and not
     * an asynchronous enqueue.
     */
    public final String executeRequest(String URL, okhttp3.RequestBody requestBodyObj, int method, boolean addAuthHeadersIfPossible)
            throws IOException, RefreshTokenException, InvalidSignatureException {
        okhttp3.Request request = buildRequest(method, URL, requestBodyObj, addAuthHeadersIfPossible);
        okhttp3.Response response = okHttpClient.newCall(request).execute();
        okhttp3.ResponseBody body = response.body();
        // The whole body is read before any status check so that the exceptions can carry it; a
        // missing body becomes an empty string.
        String responseString = body != null ? body.string() : "";

        int code = response.code();
        // A 400 or a 403 from any URL containing auth/token is reported as RefreshTokenException
        // with the message, body and code; the same codes from other URLs fall through to the
        // IOException below.
        if (!response.isSuccessful() && code == 400 && URL.contains("auth/token")) {
            throw new RefreshTokenException(response.message(), responseString, code);
        }

        if (!response.isSuccessful() && code == 403 && URL.contains("auth/token")) {
            throw new RefreshTokenException(response.message(), responseString, code);
        }

        // Any other code outside 200 to 299, such as 500 or a 401 from a normal endpoint, becomes
        // an IOException naming the code, and the session headers are then not read.
        if (!response.isSuccessful()) {
            throw new IOException("Http response code is: " + code);
        }

        // Only successful responses update the session token and the clock delta.
        updateSessionFromResponse(response);
        Logger.logResponse(URL, method, response.code(), responseString);

        // Errors while closing are ignored, since the body string has already been read.
        try {
            body.close();
            response.close();
        } catch (Exception e) {
            //Empty catch
        }

        return responseString;
    }

    /**
     * Method code 1 selects GET in applyRequestMethod.
     */
    public String getRequest(String URL, boolean addAuthHeadersIfPossible) throws IOException, RefreshTokenException, InvalidSignatureException {
        return requestWithBody(URL, null, 1, addAuthHeadersIfPossible);
    }

    public final String getJwtToken() {
        return AuthStorage.getJwtToken(GettApplication.getAppContext());
    }

    /**
     * Maps the integer code to a verb: 1 is GET; 2 is POST; 3 is PATCH with a body or DELETE
     * without one; 4 is PATCH. Codes 2 and 4 with a null body leave the builder at its default
     * GET. Any other code returns null instead of a request.
     */
    @Nullable
    public final okhttp3.Request applyRequestMethod(int httpMethod, okhttp3.RequestBody requestBody, okhttp3.Request.Builder builder) {
        switch (httpMethod) {
            case 1:
                builder.get();
                return builder.build();

            case 2:
                if (requestBody != null) {
                    builder.post(requestBody);
                }
                return builder.build();

            case 3:
                if (requestBody != null) {
                    builder.patch(requestBody);
                } else {
                    builder.delete();
                }
                return builder.build();

            case 4:
                if (requestBody != null) {
                    builder.patch(requestBody);
                }
                return builder.build();

            default:
                break;
        }
        return null;
    }

    /**
     * Adds the fixed client headers to every request, then the location, country, session token
     * and, when asked, the bearer token.
     */
    public final okhttp3.Request buildRequest(int method, String url, okhttp3.RequestBody body, boolean addAuthHeadersIfPossible) throws UnsupportedEncodingException {


        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("User-Agent", userAgent)
                .addHeader("App-Platform", "android")
                .addHeader("X-Device-Id", deviceId)
                .addHeader("App-Version", appVersion)
                .addHeader("X-Client-Device-Unique-Id", AppProfile.getInstance().getClientUniqueId());

        UserLocation location = AppProfile.getInstance().getLastKnownUserLocation();
        // With no known location, the header carries the literal text None.
        String xUserLocation = location != null ? location.toCoordinateString() : "None";
        builder.addHeader("X-User-Location", xUserLocation);

        String pCountryCode = ApplicationSettings.getInstance().getCountryCode();
        // A null or empty country code is sent as GB.
        if (pCountryCode == null || pCountryCode.isEmpty()) {
            pCountryCode = "GB";
        }


        builder.addHeader("X-Country-Code", pCountryCode);

        // SessionHolder is shared, and updateSessionFromResponse refreshes it after each
        // successful response, so a token returned by one call is sent on the next.
        if (sessionManager.getTitle() != null) {
            builder.addHeader("X-User-Session-Token", sessionManager.getTitle());
        }

        // Authorization is added only when the caller asks for it and a non-empty JWT is stored;
        // the debug log line never includes the token itself.
        if (addAuthHeadersIfPossible && !getJwtToken().isEmpty()) {

            Logger.debug("RestClient", "Rest Client getRequest. Jwt Token authCode = [redacted]");
            builder.addHeader("Authorization", "bearer " + getJwtToken());
        }

        return applyRequestMethod(method, body, builder);
    }

    public final void updateSessionFromResponse(okhttp3.Response response) {
        // Stores the new session token together with the local time at which it arrived.
        if (response.header("X-User-Session-Token", null) != null) {
            sessionManager.setTitle(response.header("X-User-Session-Token", null));
            sessionManager.setTimestamp(System.currentTimeMillis());
        }

        if (response.header("X-Server-Timestamp", null) != null) {
            // A non-numeric header makes Long.valueOf throw NumberFormatException.
            long serverUnixTimestamp = Long.valueOf(response.header("X-Server-Timestamp", "-1"));
            long diff = Long.MAX_VALUE;
            // The delta is local millis minus the server value; for example, local 1,000,500 and
            // server 1,000,000 store 500. A server value of zero or below, including the -1
            // default, stores Long.MAX_VALUE instead.
            if (serverUnixTimestamp > 0) {
                diff = System.currentTimeMillis() - serverUnixTimestamp;
            }
            userSettings.setServerTimestampDelta(diff);
        }
    }

    public String postRequest(String URL, String requestMessage, boolean addAuthHeadersIfPossible) throws IOException, RefreshTokenException, InvalidSignatureException {
        // Method code 2 selects POST.
        return requestWithBody(URL, requestMessage, 2, addAuthHeadersIfPossible);
    }

    public String patchRequest(String URL, String requestMessage, boolean addAuthHeadersIfPossible) throws IOException, RefreshTokenException, InvalidSignatureException {
        // Method code 4 selects PATCH; with a null body the request goes out as GET.
        return requestWithBody(URL, requestMessage, 4, addAuthHeadersIfPossible);
    }

    /**
     * Falls back to an empty string, so the App-Version header value is never null, which OkHttp's
     * addHeader would reject.
     */
    public final String readAppVersion() {
        String appVerison = AppHelper.getAppVersion();
        if (appVerison != null) {
            return appVerison;
        }

        return "";
    }

    /**
     * Falls back to an empty string, so the X-Device-Id header value is never null.
     */
    public final String readDeviceId() {
        String deviceID = DeviceIdProvider.getDeviceId(GettApplication.getAppContext());
        if (deviceID != null) {
            return deviceID;
        }

        return "";
    }
}

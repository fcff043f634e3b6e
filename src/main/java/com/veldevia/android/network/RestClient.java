/*
 * Makes blocking HTTP calls through OkHttp and returns the response body as a string. The public
 * get, post and put methods wrap string payloads as JSON bodies, and every request goes through
 * getRequest, which adds the user agent, the device id and any stored session token. After a
 * successful response, parseResponseHeaders saves a new session token and the clock offset to the
 * shared settings singletons, so the next request carries the latest token.
 */
package com.veldevia.android.network;

import com.veldevia.android.legacy.GettApplication;

import com.veldevia.android.settings.SessionSettings;
import com.veldevia.android.settings.Settings;
import unnamed.DeviceIdProvider;
import com.veldevia.android.utils.DeviceUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/**
 * The class makes http requests
 */
public class RestClient {

    private OkHttpClient mClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String mUserAgentStr;
    private final String mDeviceId;
    private SessionSettings mSessionSettings;
    private Settings mSettings;

    /**
     * The default client uses 30-second connect and read timeouts. The user agent and device id
     * are computed once and reused for every request.
     */
    public RestClient() {
        String version = DeviceUtils.getApplicationVersion();
        mUserAgentStr = "Gett/android/" + version;
        mDeviceId = DeviceIdProvider.getDeviceId(GettApplication.getContext());

        mClient = new OkHttpClient();
        mClient.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        mClient.setReadTimeout(30000, TimeUnit.MILLISECONDS);

        mSessionSettings = SessionSettings.getInstance();
        mSettings = Settings.getInstance();
    }

    /**
     * Constructor with custom timeout value
     *
     * @param timeout timeout in milliseconds
     */
    public RestClient(long timeout) {
        String version = DeviceUtils.getApplicationVersion();
        mUserAgentStr = "Gett/android/" + version;
        mDeviceId = DeviceIdProvider.getDeviceId(GettApplication.getContext());

        // Same setup as the default constructor, except that the given timeout in milliseconds
        // applies to both connect and read.
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        mClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);

        mSessionSettings = SessionSettings.getInstance();
        mSettings = Settings.getInstance();
    }

    public String get(String url) throws IOException {
        return doSession(url, null, 1);
    }

    public String post(String url, String data) throws IOException {
        return doSession(url, data, 2);
    }

    public String post(String url, RequestBody data) throws IOException {
        return doSessionWithBody(url, data, 2);
    }

    public String put(String url, String data) throws IOException {
        return doSession(url, data, 4);
    }

    private String doSession(String url, String data, int method) throws IOException {
        RequestBody body = null;
        // A null payload means no body at all, not an empty JSON body.
        if (data != null) {
            body = RequestBody.create(JSON, data);
        }
        return doSessionWithBody(url, body, method);
    }

    private String doSessionWithBody(String url, RequestBody data, int method) throws IOException {
        Request request = getRequest(method, url, data);
        Response response = mClient.newCall(request).execute();
        // The body is read before the status check, so a failed call still consumes the response.
        // A non-2xx code throws an IOException that carries the code, and headers are parsed only
        // on success.
        String responseString = response.body().string();
        int statusCode = response.code();

        if (response.isSuccessful() == false) {
            throw new IOException("Http response code is: " + statusCode);
        }

        parseResponseHeaders(response);

        return responseString;
    }

    private void parseResponseHeaders(Response response) {
        if (response.header("X-User-Session-Token", null) != null) {
            mSessionSettings.setUserSessionId(response.header("X-User-Session-Token", null));
        }

        if (response.header("X-Server-Timestamp", null) != null) {
            String head = response.header("X-Server-Timestamp", "-1");
            // The delta is local time minus server time, so local 1500 and server 1000 give 500. A
            // value that parses to zero or below stores Long.MAX_VALUE instead. A non-numeric
            // value makes Long.valueOf throw NumberFormatException out of the request.
            long serverTimestamp = Long.valueOf(head);
            long serverTimestampDelta = 0;
            if (serverTimestamp > 0) {
                serverTimestampDelta = System.currentTimeMillis() - serverTimestamp;
            } else {
                serverTimestampDelta = Long.MAX_VALUE;
            }

            mSettings.setServerTimestampDelta(serverTimestampDelta);
        }
    }

    private Request getRequest(int method, String url, RequestBody data) throws UnsupportedEncodingException {
        Request.Builder builder = new Request.Builder().url(url);

        // The JSON Content-Type is sent on every request, GET included, and the session token
        // header is added only when one is stored.
        builder.addHeader("Content-Type", "application/json; charset=UTF-8");
        builder.addHeader("User-Agent", mUserAgentStr);
        builder.addHeader("X-Device-Id", mDeviceId);

        if (mSessionSettings.getUserSessionId() != null) {
            builder.addHeader("X-User-Session-Token",
                    mSessionSettings.getUserSessionId());
        }

        // 1 - GET, 2 - POST, 3 - PUT with body or DELETE without, 4 - PUT
        Request request = null;
        switch (method) {
            case 1:
            builder.get();
            request = builder.build();
            break;
            case 2:
            // POST and PUT attach a body only when one is given.
            if (data != null) {
                builder.post(data);
            }
            request = builder.build();
            break;
            case 4:
            if (data != null) {
                builder.put(data);
            }
            request = builder.build();
            break;
            case 3:
            if (data != null) {
                builder.put(data);
            } else {
                builder.delete();
            }
            request = builder.build();
            break;
        }
        return request;
    }
}

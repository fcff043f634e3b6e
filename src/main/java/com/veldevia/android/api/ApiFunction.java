package com.veldevia.android.api;

import com.veldevia.android.settings.Settings;

import java.util.UUID;

/**
 * One call of the old server API as ApiManager runs it: the resource (a path under the API server
 * url of the settings, or a full url), the method (1 GET, 3 PUT, anything else POST) and the JSON
 * text sent as the body (null for none). Each call gets its own request id, which ApiManager
 * writes next to the request and the response in the log.
 */
public class ApiFunction {

    private final String url;
    private final int method;
    private final String params;
    private final String requestId;

    public ApiFunction(String resource, int method, String params) {
        this.url = fullUrl(resource);
        this.method = method;
        this.params = params;
        this.requestId = UUID.randomUUID().toString();
    }

    private static String fullUrl(String resource) {
        if (resource.startsWith("http://") || resource.startsWith("https://")) {
            return resource;
        }
        // The stored API server url always ends with "/" (Settings.setApiServerUrl).
        String serverUrl = Settings.getInstance().getApiServerUrl();
        if (serverUrl == null) {
            serverUrl = "";
        }
        if (serverUrl.endsWith("/") && resource.startsWith("/")) {
            return serverUrl + resource.substring(1);
        }
        return serverUrl + resource;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getRequestId() {
        return requestId;
    }
}

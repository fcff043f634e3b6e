package unnamed;

import com.veldevia.android.legacy.settings.ApplicationSettings;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request to the app's server: the full url (the server url from the settings joined with
 * the given path; a path that already is a full url stays as it is), the method (1 GET, 2 POST,
 * 3 PATCH), extra headers and the JSON body.
 */
public class RequestInfo {

    private final String url;
    private final int method;
    private final Map<String, String> headers;
    private final JSONObject body;

    public RequestInfo(String path) {
        this(path, 1, null);
    }

    public RequestInfo(String path, int method, JSONObject body) {
        this(path, method, body, Collections.<String, String>emptyMap());
    }

    public RequestInfo(String path, int method, JSONObject body, Map<String, String> headers) {
        this.url = fullUrl(path);
        this.method = method;
        this.body = body;
        this.headers = headers;
    }

    private static String fullUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String serverUrl = ApplicationSettings.getInstance().getServerUrl();
        if (serverUrl == null) {
            serverUrl = "";
        }
        if (serverUrl.endsWith("/") && path.startsWith("/")) {
            return serverUrl + path.substring(1);
        }
        if (!serverUrl.isEmpty() && !serverUrl.endsWith("/") && !path.startsWith("/")) {
            return serverUrl + "/" + path;
        }
        return serverUrl + path;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The body as JSON text, or null for a request without a body.
     */
    public String getBody() {
        return body == null ? null : body.toString();
    }
}

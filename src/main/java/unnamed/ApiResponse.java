/*
 * Carries the outcome of one API call: the parsed payload or an ApiException, plus the app-level
 * status code and the HTTP status code, all filled through setters.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import java.net.HttpURLConnection;

public class ApiResponse {

    public Object data;
    public ApiException error;
    public int statusCode;
    public int httpCode;

    public Object getData() {
        return data;
    }

    public ApiException getError() {
        return error;
    }

    /**
     * True only for HTTP 503; httpCode is 0 until setHttpCode runs, so an unset response reports
     * false.
     */
    public boolean isServiceUnavailable() {
        return httpCode == HttpURLConnection.HTTP_UNAVAILABLE;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setError(ApiException error) {
        this.error = error;
    }
}

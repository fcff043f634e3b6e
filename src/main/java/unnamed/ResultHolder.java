package unnamed;

import com.veldevia.android.legacy.api.ApiException;

/**
 * The outcome of one request: the parsed data, the status code (200 on success, 400/403 for
 * token and signature failures) and the error, if any.
 */
public class ResultHolder<T> {

    private T data;
    private ApiException error;
    private int statusCode;

    public ResultHolder() {
    }

    public ResultHolder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ApiException getError() {
        return error;
    }

    public void setError(ApiException error) {
        this.error = error;
    }

    /** True when the request went through (status 200) and the server reported no error. */
    public boolean isSuccess() {
        return statusCode == 200 && error == null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}

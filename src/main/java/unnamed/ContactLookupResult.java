package unnamed;

import com.veldevia.android.legacy.api.ApiException;

/**
 * What the legacy split-fare, card and contact loaders hand to their screens: the status code of
 * the call (ServiceResponse's: 200 on success), its data and the error, if any. A LoaderResult
 * whose error is the server's ApiException, so the screens that take LoaderResult take it too.
 */
public class ContactLookupResult extends LoaderResult {

    private static final int STATUS_OK = 200;
    /** ApiResponseParser's codes for a refused signature and a failed token refresh. */
    private static final int STATUS_INVALID_SIGNATURE = 403;
    private static final int STATUS_REFRESH_FAILED = 400;
    /** The server's rc that ends the session. */
    private static final int ERROR_SESSION_ENDED = 503;

    private int status;
    private Object data;
    private ApiException error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ApiException getError() {
        return error;
    }

    public void setError(ApiException error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return status == STATUS_OK && error == null;
    }

    /**
     * True when the failure was already dealt with where it happened: ApiResponseParser logs the
     * user out of the third parties for a refused signature or token and for a server rc of 503,
     * so the screens show no error of their own then.
     */
    public boolean isErrorHandled() {
        return status == STATUS_INVALID_SIGNATURE || status == STATUS_REFRESH_FAILED
                || (error != null && error.getErrorCode() == ERROR_SESSION_ENDED);
    }
}

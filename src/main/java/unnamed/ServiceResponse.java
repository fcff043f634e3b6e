package unnamed;

import com.veldevia.android.legacy.api.ApiException;

/**
 * The answer of one DefaultGeocodeService call as the legacy loaders read it: the status code of
 * the call (200 on success; 403 and 400 for a refused signature or token, as ResultHolder has
 * them; 0 when the request failed otherwise), the parsed data and the error, if any.
 */
public class ServiceResponse<T> {

    private static final int STATUS_OK = 200;

    private final int status;
    private T data;
    private final ApiException error;

    public ServiceResponse(int status, T data, ApiException error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    /** The answer that a ResultHolder of ApiResponseParser carries. */
    public static <T> ServiceResponse<T> of(ResultHolder<T> holder) {
        return new ServiceResponse<>(holder.getStatusCode(), holder.getData(), holder.getError());
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    /** A loader may put a value of its own in place of missing data. */
    public void setData(T data) {
        this.data = data;
    }

    public ApiException getError() {
        return error;
    }

    /** True when the call went through and the server reported no error. */
    public boolean isSuccess() {
        return status == STATUS_OK && error == null;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }
}

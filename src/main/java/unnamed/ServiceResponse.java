package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import java.text.MessageFormat;

import org.json.JSONObject;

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

    /** Runs one server call synchronously through ApiResponseParser, with the user's auth headers. */
    public static <T> ServiceResponse<T> call(String path, int method, JSONObject body, JsonResultParser parser) {
        ResultHolder<T> holder = ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(path, method, body), parser, true);
        return of(holder);
    }

    /** The call's path from its pattern; numbers go in as text so that MessageFormat does not group their digits ("1,234"). */
    public static String path(String pattern, Object... args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] == null ? "" : String.valueOf(args[i]);
        }
        return MessageFormat.format(pattern, values);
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

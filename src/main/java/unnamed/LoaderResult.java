package unnamed;

/**
 * Outcome of a background load: the loaded data, or the error that stopped it, and the status
 * code of the call behind it (ServiceResponse's: 200 on success). The legacy loaders fill an empty
 * one through the setters.
 */
public class LoaderResult {

    private Object data;
    private Exception error;
    private int status;

    public LoaderResult() {
    }

    public LoaderResult(Object data, Exception error) {
        this.data = data;
        this.error = error;
    }

    /**
     * @return the loaded data, null when the load failed
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * @return the error, null when the load succeeded
     */
    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Whether the load was cancelled before it ended. Nothing in this tree cancels one yet: false. */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** The load ended without an error. */
    public boolean isSuccess() {
        return error == null;
    }

    /**
     * True when the failure was already dealt with where it happened (as ContactLookupResult): a
     * refused signature or token (403 / 400), or a server rc of 503, which logs the user out; the
     * screens show no error of their own then.
     */
    public boolean isErrorHandled() {
        return status == 403 || status == 400
                || (error instanceof com.veldevia.android.legacy.api.ApiException
                && ((com.veldevia.android.legacy.api.ApiException) error).getErrorCode() == 503);
    }

    /** The failure needs no message of the screen's own: the same as isErrorHandled. */
    public boolean isSilent() {
        return isErrorHandled();
    }

    /** Reports the load's failure: logs its error, unless it was already dealt with (isSilent). */
    public void reportError() {
        if (getError() != null && !isSilent()) {
            Logger.logException(getError());
        }
    }

    /** The result's loader has already stored its data (ReferenceLoader: the references); nothing more to apply. */
    public void apply() {
    }
}

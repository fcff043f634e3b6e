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
}

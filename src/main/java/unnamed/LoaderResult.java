package unnamed;

/**
 * Outcome of a background load: the loaded data, or the error that stopped it.
 */
public class LoaderResult {

    private final Object data;
    private final Exception error;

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

    /**
     * @return the error, null when the load succeeded
     */
    public Exception getError() {
        return error;
    }
}

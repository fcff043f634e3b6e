package unnamed;

/**
 * How a server call ended: the exception it failed with (null when it succeeded) and the HTTP
 * status code of the response.
 */
public class ServerError {

    private final Exception exception;
    private final int statusCode;

    public ServerError(Exception exception, int statusCode) {
        this.exception = exception;
        this.statusCode = statusCode;
    }

    public Exception getException() {
        return exception;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

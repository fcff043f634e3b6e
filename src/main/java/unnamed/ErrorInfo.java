package unnamed;

/**
 * The error answer of switching auto-pay during a ride (the legacy payment settings' tip): its
 * title and message, carried as the ApiException's data.
 */
public class ErrorInfo {

    private final String title;
    private final String message;

    public ErrorInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

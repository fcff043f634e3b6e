package unnamed;

/**
 * One reason the user can give for cancelling a ride, named by its code (the code the server
 * takes and ReasonFormatter turns into the reason's text).
 */
public class CancellationReason {

    private final int code;

    public CancellationReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

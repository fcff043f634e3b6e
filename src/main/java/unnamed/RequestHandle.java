package unnamed;

/**
 * Handle of one use-case request a screen started: cancel() marks it so that its response is
 * dropped instead of delivered (the screen has sent a newer request or is gone).
 */
public class RequestHandle {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

package unnamed;

/**
 * Posted on the event bus to ask the line picker to play its first-time swipe hint.
 */
public class LineSelectorFtuEvent {

    /** How long the hint waits before it plays, in milliseconds. Nothing posts this event. */
    private final int delay;

    public LineSelectorFtuEvent() {
        this(0);
    }

    public LineSelectorFtuEvent(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}

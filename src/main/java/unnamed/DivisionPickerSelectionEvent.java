package unnamed;

/**
 * Posted on the event bus when the user starts (finished false) or finishes (finished true) choosing a division; timestamp is when.
 */
public class DivisionPickerSelectionEvent {

    private final long timestamp;
    private final boolean finished;

    public DivisionPickerSelectionEvent(long timestamp, boolean finished) {
        this.timestamp = timestamp;
        this.finished = finished;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFinished() {
        return finished;
    }
}

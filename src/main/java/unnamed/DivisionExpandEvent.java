package unnamed;

/**
 * Posted on the EventBus when a division picker expands (expanded true) or collapses, with the
 * duration of its animation in milliseconds.
 */
public class DivisionExpandEvent {

    public final long duration;
    public final boolean expanded;

    public DivisionExpandEvent(long duration, boolean expanded) {
        this.duration = duration;
        this.expanded = expanded;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isExpanded() {
        return expanded;
    }
}

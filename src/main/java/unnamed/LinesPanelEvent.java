package unnamed;

/** Posted on the event bus by the legacy pickup screen for the lines panel (it posts 100 after the division intro). */
public class LinesPanelEvent {

    private final int value;

    public LinesPanelEvent(int value) {
        this.value = value;
    }
}

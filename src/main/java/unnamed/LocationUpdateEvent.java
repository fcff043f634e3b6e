package unnamed;

/** Posted on the event bus when the legacy pickup screen received a user location; refresh tells a refresh apart. */
public class LocationUpdateEvent {

    private final boolean refresh;
    private final int source;

    public LocationUpdateEvent(boolean refresh, int source) {
        this.refresh = refresh;
        this.source = source;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getSource() {
        return source;
    }
}

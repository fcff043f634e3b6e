package unnamed;

/**
 * Posted by the old map division picker when no divisions can be asked for the pickup: invalidLocation
 * is true when the pickup is no valid place, false when regions are off.
 */
public class DivisionsUnavailableEvent {

    private final boolean invalidLocation;

    public DivisionsUnavailableEvent() {
        this(false);
    }

    public DivisionsUnavailableEvent(boolean invalidLocation) {
        this.invalidLocation = invalidLocation;
    }

    public boolean isInvalidLocation() {
        return invalidLocation;
    }
}

package unnamed;

/**
 * Posted on the event bus when the pickup area has to be loaded again; withPickupAreas is true when
 * no division serves the place but it has pickup areas, so the pickup-area flow is shown.
 */
public class PickupAreaLoadingEvent {

    private final boolean withPickupAreas;

    public PickupAreaLoadingEvent() {
        this(false);
    }

    public PickupAreaLoadingEvent(boolean withPickupAreas) {
        this.withPickupAreas = withPickupAreas;
    }

    public boolean isWithPickupAreas() {
        return withPickupAreas;
    }
}

package unnamed;

/** Posted on the event bus when the legacy pickup screen switches fare mode (true = business, false = private). */
public class FareModeEvent {

    private final boolean business;

    public FareModeEvent(boolean business) {
        this.business = business;
    }
}

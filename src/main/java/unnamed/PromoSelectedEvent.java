package unnamed;

/**
 * Posted on the event bus when a division picker selects a promo; manualSelection tells whether the
 * user picked it. The old and the legacy picker post their own PromoInfo type.
 */
public class PromoSelectedEvent {

    private final Object promoInfo;
    private final boolean manualSelection;

    public PromoSelectedEvent(Object promoInfo, boolean manualSelection) {
        this.promoInfo = promoInfo;
        this.manualSelection = manualSelection;
    }
}

package unnamed;

/**
 * The host of the taxi arrived popup: the call and message buttons, and whether the screen below
 * may take touches while the popup shows.
 */
public interface TaxiArrivedListener {

    void onCallDriver();

    void onMessageDriver();

    void setInteractionEnabled(boolean enabled);
}

package unnamed;

/**
 * The host of the driver popup (top driver / VIP upgrade): told when the popup's details are ready
 * to be shown.
 */
public interface TopDriverListener {

    void onPopupReady();
}

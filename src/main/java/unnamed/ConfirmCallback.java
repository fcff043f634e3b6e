package unnamed;

/**
 * Answer of a two-button prompt (the legacy pickup screen's division dialog): onPositive for the confirming button,
 * onNegative for the other one.
 */
public interface ConfirmCallback {

    void onPositive();

    void onNegative();
}

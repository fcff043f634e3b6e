package unnamed;

/**
 * Told when the user confirms the more info sheet.
 */
public interface MoreInfoCallback {

    void onConfirmed();
}

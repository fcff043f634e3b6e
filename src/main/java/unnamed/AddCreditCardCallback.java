package unnamed;

/**
 * The screen that hosts the legacy add-card form (AddCreditCardNativeBase): it owns the toolbar, the save button,
 * the card scan and the progress.
 */
public interface AddCreditCardCallback {

    void setToolbarVisible(boolean visible);

    void scanCard();

    void setSaveEnabled(Boolean enabled);

    void showProgress(String logMessage);

    void reload();
}

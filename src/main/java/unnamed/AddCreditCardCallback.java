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

    /** The card was saved (AddCreditCardByZooz). No compiled host answers it yet, so nothing happens by default. */
    default void onCardAdded(com.veldevia.android.legacy.model.CreditCard card) {
    }

    /** The saved card may become the default: the host asks the user. Nothing by default (no compiled host). */
    default void onCardAddedAskDefault(com.veldevia.android.legacy.model.CreditCard card) {
        onCardAdded(card);
    }

    /**
     * A personal card was added while business is on, during onboarding or as the only card
     * (AddCreditCardWithPMOSByZooz; the Zooz form's onCardAddedAskDefault case). No compiled host
     * answers it: by default it goes to onCardAddedAskDefault.
     */
    default void onNonBusinessCardAdded(com.veldevia.android.legacy.model.CreditCard card) {
        onCardAddedAskDefault(card);
    }

    /** The save was answered without a new card. Nothing by default (no compiled host). */
    default void onCardAddFailed() {
    }
}

package unnamed;

/**
 * The screen that hosts the outstanding balance sheet: pays with a card or adds one.
 */
public interface OutstandingBalanceHost {

    void onCardSelected(String cardToken);

    void onAddCardRequested();
}

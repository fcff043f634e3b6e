package com.veldevia.android.fragments.order;

/**
 * Implemented by the owner of the order confirmation list; each method is one list item action.
 */
public interface IAdapterOrderConfirmation {

    /**
     * Raised when the user clicks on the clear destination control
     */
    void onClearDestinationClicked();

    /**
     * Raised when a field is updated
     *
     * @param text Updated field text
     */
    void onUpdateField(String text);

    /**
     * Raised when user click on the clear flight name/number button on the order confirmation list item
     */
    void onClearFlightNumberClicked();

    /**
     * Raised when user click on the add/edit time of arrive area on the order confirmation list item
     */
    void onTimeOfArrivalClicked();

    void onFixedPriceInfoClicked();

    void onPaymentTypeClicked();
}

package com.veldevia.android.fragments.outstandingbalance;

/**
 * Implemented by the host activity of OutstandingBalanceBottomSheetFragment, which forwards the
 * sheet's row clicks here.
 */
public interface IOutstandingBalanceBottomPanel {

    /**
     * This callback is fired when user decided to pay with existing credit card.
     * @param cardId card id of relevant credit card.
     */
    public void payWithCreditCard(String cardId);

    /**
     * This callback is fired when user decided to pay with new credit card.
     */
    public void payWithNewCreditCard();

}

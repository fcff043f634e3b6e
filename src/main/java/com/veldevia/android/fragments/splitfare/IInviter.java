/*
 * Callbacks for the inviter's card, card-error and contact-list actions, plus action-bar control.
 */
package com.veldevia.android.fragments.splitfare;

public interface IInviter extends IActionBar {
    void onInviterAddCreditCard();

    void onCreditCardError();

    void onChangeToCreditCard();

    void onOpenContactList();
}

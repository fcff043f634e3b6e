/*
 * Host callbacks for add-card fragments: registration outcome, scan and email requests, keyboard
 * hiding, submit, and masking the screen during network work.
 */
package com.veldevia.android.fragments.addcreditcard;

import com.veldevia.android.model.CreditCard;

public interface IAddCreditCard {

    public abstract void onAddCreditCardError();

    public abstract void onAddCreditCardSuccess(CreditCard creditCard);

    public abstract void onScanCardClicked();

    public abstract void onSelectAutotipRequired(CreditCard creditCard);

    public abstract void onEmailRequired();

    public abstract void hideKeyboard();

    public abstract void onSubmitButtonClicked();

    void mask();

    void unmask();
}

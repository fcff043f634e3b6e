/*
 * Lets the contact form enable or disable its host's submit button.
 */
package com.veldevia.android.fragments.businesspromo;

public interface IPromoContact {
    public void setButtonSubmitEnable(boolean isEnable);
}

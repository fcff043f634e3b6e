/*
 * Calls the confirmation-code screen makes to its host activity.
 */
package com.veldevia.android.fragments.registration;

public interface IConfirmationCodeFragment {
	
	public boolean isChangePhoneNumberMode();
	
	public void onResendSMSClicked();

	public void onCallMeClicked();

	public void onConfirmCode(String code);
}

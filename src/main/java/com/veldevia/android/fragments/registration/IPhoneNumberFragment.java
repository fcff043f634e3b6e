/*
 * Host activity contract for the phone-number screen: it supplies the initial number and suggested
 * country and receives send and country requests.
 */
package com.veldevia.android.fragments.registration;

import com.veldevia.android.persistent.CountryInfo;

public interface IPhoneNumberFragment {

	public boolean isChangePhoneNumberMode();

	public void onLoginClicked(String phoneNumber);

	public void onCountrySelectClicked();

	public CountryInfo getSuggestedCountryInfo();

	public String getPhoneNumber();
}

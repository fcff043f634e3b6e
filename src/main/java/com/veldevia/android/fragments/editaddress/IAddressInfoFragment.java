/*
 * Callbacks for an address info page to report readiness, title and enabled-state changes and its
 * finished address, and to forward activity results.
 */
package com.veldevia.android.fragments.editaddress;

import android.content.Intent;

import com.veldevia.android.model.Geocode;

public interface IAddressInfoFragment {

    public void initFinished();

    public void onToolbarTitleChanged(String screenName);

    public void onAddressInfoComplete(Geocode address);

    public void isAddressInfoStateEnable(boolean enabled);

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}

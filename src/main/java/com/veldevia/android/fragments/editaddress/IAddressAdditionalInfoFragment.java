/*
 * Lets the additional-info page tell its parent it is ready and return the noted address.
 */
package com.veldevia.android.fragments.editaddress;

import com.veldevia.android.model.Geocode;

public interface IAddressAdditionalInfoFragment {

    public void initFinished();

    public void onAddressAdditionalInfoComplete(Geocode address);

}

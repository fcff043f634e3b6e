/*
 * Callbacks for reporting an edited address, entered flight information, or a request to pop the
 * search fragment.
 */
package com.veldevia.android.fragments.search;

import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Geocode;

public interface IEditAddressFragment {
    void onEditAddressComplete(Geocode editedAddress);
    void onFlightNumberComplete(FlightInformation flightInformation);
    void onPopSearchFragment();
}

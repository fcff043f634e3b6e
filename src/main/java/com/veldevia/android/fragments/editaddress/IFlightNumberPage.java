/*
 * Lets the flight number page tell its parent it is ready and hand back the entered flight
 * information.
 */
package com.veldevia.android.fragments.editaddress;

import com.veldevia.android.legacy.model.FlightInformation;

public interface IFlightNumberPage {

    public void initFinished();

    public void onFlightNumberComplete(FlightInformation flightInfo);

}

/*
 * Host callbacks for a busy screen: retry the same ride, retry it with another car division,
 * close, or toggle the options menu.
 */
package com.veldevia.android.fragments.order;

import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Ride;

public interface IWeAreBusy {

    void onTryAgainClicked(Ride ride);

    void onTryWithDifferentClicked(Ride ride, CarDivision carDivision);

    void onClosedClicked();

    void invalidateOptionMenu(boolean show);

}

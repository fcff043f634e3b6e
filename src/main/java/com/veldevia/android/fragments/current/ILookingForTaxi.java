/*
 * Host contract: it is told when the found-taxi overlay is reached and it supplies the GoogleMap.
 */
package com.veldevia.android.fragments.current;

import com.google.android.gms.maps.GoogleMap;

public interface ILookingForTaxi {

    public void onFoundTaxiOverlay();

    public GoogleMap getMap();

}

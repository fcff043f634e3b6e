/*
 * Callbacks a map line picker fires for line changes, found intersections and locations, mode
 * switches, add-card and order requests, and line item clicks.
 */
package com.veldevia.android.fragments.pickup;

import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.IntersectionGeocode;
import com.veldevia.android.model.Line;
import com.veldevia.android.model.Ride;
import com.google.android.gms.maps.model.LatLng;

public interface IMapLinesPicker {

	void onLineChanged(Line newLine);

	void onLineIntersectionsFound(IntersectionGeocode intersection, boolean isPickup, LatLng point);

	void onLineLocationFound(Geocode geocode, boolean isPickup);

	/**
	 * Passes both the mode being left and the mode being entered.
	 */
	void onLineButtonClicked(MapLinePickerContract.Mode fromMode, MapLinePickerContract.Mode toMode);

	void onLineOrderAddCardClicked();

	void makeOrder(Ride defaultRideForLine);

	void onClickOnLineItem();

}

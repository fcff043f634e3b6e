package com.veldevia.android.fragments.pickup;

import com.veldevia.android.model.Geocode;

/**
 * Callbacks from the map address picker to its host.
 */
public interface IMapAddressPicker {

    /**
     * Someone clicked on the pickup address.
     * @param geocode the geocode of the address.
     */
	void onPickupAddressClicked(Geocode geocode);

    /**
     * Someone clicked on the pickup button.
     */
	void onPickupButtonClicked();

    /**
     * The new address of the map arrived.
     * @param result Geocode for the address.
     */
	void onNewAddressArrived(Geocode result);

    /**
     * Called when the map auto roaming finds a city name, and passes the callback to IMapAddressPicker
     * @param cityName
     */
    void onAutoRoaming(String cityName);

}

/*
 * Holds the pickup, destination, provider, division and flags read from an ordering deep link, and
 * turns them into a Ride through buildRide. The setters fill the fields, and buildRide reads them
 * when it is called, so it must run after they are set. The GPS, destination-disable and error
 * flags are only exposed through getters and are not copied into the Ride.
 */
package com.veldevia.android.model.deeplink;

import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;

public class OrderDeepLinkData extends BaseDeepLinkData{

    private Geocode mPickup;
    private Geocode mDestination;
    private String mProvider;
    private boolean mUseGpsForPickup;
    private boolean mUseGpsForDestination;
	private int mDivisionId;
	private boolean isDestinationDisable;
	private boolean isBusiness;
    private boolean showError;

    public Geocode getPickupLocation() {
        return mPickup;
    }

    public Geocode getDestinationLocation() {
        return mDestination;
    }

    public boolean isRequireGpsForPickup(){
    	return mUseGpsForPickup;
    }

    public boolean isRequireGpsForDestination(){
    	return mUseGpsForDestination;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setPickupLocation(Geocode pickup) {
        this.mPickup = pickup;
    }

    public void setDestinationLocation(Geocode destination) {
        this.mDestination = destination;
    }

    public void setUseGpsForPickup(boolean requireGps) {
        this.mUseGpsForPickup = requireGps;
    }

    public void setUseGpsForDestination(boolean requireGps) {
        this.mUseGpsForDestination = requireGps;
    }

    public void setProvider(String mProvider) {
        this.mProvider = mProvider;
    }

	public void setDivisionId(int divisionId){
		mDivisionId = divisionId;
	}

    public boolean hasError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

	/**
	 * Create new Ride with provided deep link data
	 * @return Ride
	 */
	public Ride buildRide(){
		Ride ride = new Ride();
		ride.setBusiness(isBusiness);
		// Pickup and destination are passed through as they are, null included.
		ride.setPickupLocation(mPickup);
		ride.setDestinationLocation(mDestination);
		ride.setOrderedFrom(mProvider);

		// A division id of zero or below means no division, so none is set on the ride; an id of 5
		// gives a CarDivision built from 5.
		if(mDivisionId > 0){
			ride.setRideDivision(new CarDivision(mDivisionId));
		}

        // Every deep-link ride gets a fix price entity whose price (charge) is the empty string.
        FixPriceEntity fixPriceEntity = new FixPriceEntity();
        fixPriceEntity.setCharge("");
        ride.setFixPrice(fixPriceEntity);

		// Every Ride built here gets the deep-link flag, whichever fields were filled.
		ride.setDeeplinkFlow(true);

		return ride;
	}

	public boolean isDestinationDisable(){
		return isDestinationDisable;
	}

	public void setDestinationDisable(boolean isDestinationDisable){
		this.isDestinationDisable = isDestinationDisable;
	}

	public void setBusiness(boolean isBusiness){
		this.isBusiness = isBusiness;
	}	
}

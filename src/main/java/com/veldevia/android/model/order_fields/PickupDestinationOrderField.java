/*
 * Holds the settings for the pickup and destination part of an order form. These are flags that
 * turn the destination input, the full-address inputs and the price estimate on or off or make
 * them mandatory, plus the subtitle and hint texts shown with them. Each value is kept as given by
 * a plain getter and setter pair, except the two full-address subtitles, whose setters store an
 * upper-cased copy. Every flag starts false and every text starts null until a setter runs, so a
 * reader cannot tell an unset value from one that was set to false or null.
 */
package com.veldevia.android.model.order_fields;

import java.io.Serializable;

/**
 * Class that represent Pickup destination order fields
 *
 */
public class PickupDestinationOrderField extends OrderField implements Serializable
{
	/**
	 * Fixed version number for Java serialization; changing it makes instances written with the
	 * old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8944216612509646786L;

	/**
	 * Turns on the destination input. destinationMandatory and the destination subtitles and hints
	 * below are set independently, so this class does not enforce that a mandatory destination is
	 * also enabled.
	 */
	private boolean destinationEnabled;
	private boolean showFullAddressForPickup;
	private boolean destinationMandatory;
	private boolean showFullAddressForDestination;
	private String destinationSubtitle;
	/**
	 * When true a price estimate is offered; mShowOnlyIfEstimatePricingAvailable is a separate
	 * flag that this class stores with no link to this one in code.
	 */
	private boolean estimatePricingEnabled;
	private String estimatePricingSubtitle;
    private boolean mShowOnlyIfEstimatePricingAvailable;
    /**
     * Both full-address subtitles hold upper-case text or null, because only their setters write
     * them and those setters convert.
     */
    private String fullAddressForPickupSubtitle;
    private String fullAddressForDestinationSubtitle;
    /**
     * The two full-address mandatory flags are independent of showFullAddressForPickup and
     * showFullAddressForDestination, so as far as this class is concerned a field can be mandatory
     * while hidden.
     */
    private boolean isFullAddressForPickupMandatory;
    private boolean isFullAddressForDestinationMandatory;
    private String destinationHint;
    private String destinationSubHint;
    /**
     * Sub-hint kept apart from destinationSubHint; the class stores both and picks neither,
     * leaving the choice to the caller.
     */
    private String futureDestinationSubHint;
    /**
     * destinationInRideSubtitle and destinationOnTheWaySubtitle are stored exactly as given,
     * unlike the full-address subtitles, so any case conversion for them is up to the caller.
     */
    private String destinationInRideSubtitle;
    private String destinationOnTheWaySubtitle;

    public boolean getShowFullAddressForPickup()
	{
		return showFullAddressForPickup;
	}

	public void setShowFullAddressForPickup(boolean showFullAddressForPickup)
	{
		this.showFullAddressForPickup = showFullAddressForPickup;
	}

	public boolean getDestinationEnabled()
	{
		return destinationEnabled;
	}

	public void setDestinationEnabled(boolean destinationEnabled)
	{
		this.destinationEnabled = destinationEnabled;
	}

	public boolean getDestinationMandatory()
	{
		return destinationMandatory;
	}

	public void setDestinationMandatory(boolean destinationMandatory)
	{
		this.destinationMandatory = destinationMandatory;
	}

	public boolean getShowFullAddressForDestination()
	{
		return showFullAddressForDestination;
	}

	public void setShowFullAddressForDestination(
			boolean showFullAddressForDestination)
	{
		this.showFullAddressForDestination = showFullAddressForDestination;
	}

	public String getDestinationSubtitle()
	{
		return destinationSubtitle;
	}

	public void setDestinationSubtitle(String destinationSubtitle)
	{
		this.destinationSubtitle = destinationSubtitle;
	}

	public boolean getEstimatePricingEnabled()
	{
		return estimatePricingEnabled;
	}

	public void setEstimatePricingEnabled(boolean estimatePricingEnabled)
	{
		this.estimatePricingEnabled = estimatePricingEnabled;
	}

	public String getEstimatePricingSubtitle()
	{
		return estimatePricingSubtitle;
	}

	public void setEstimatePricingSubtitle(String estimatePricingSubtitle)
	{
		this.estimatePricingSubtitle = estimatePricingSubtitle;
	}
	
	public void setFullAddressForPickupSubtitle(String subtitle)
	{
		// Upper-cases with String.toUpperCase(), which follows the device's default locale, so the
		// same input can give different text under locales such as Turkish; a null subtitle stays
		// null instead of throwing. For example "apt. number" is stored as "APT. NUMBER".
		this.fullAddressForPickupSubtitle = subtitle != null ? subtitle.toUpperCase() : null;
	}
		
	public void setFullAddressForDestinationSubtitle(String subtitle)
	{
		// Same conversion as the pickup subtitle: non-null text is upper-cased with the default
		// locale and null is kept as null, so getFullAddressForDestinationSubtitle returns no
		// letters that toUpperCase would change.
		this.fullAddressForDestinationSubtitle = subtitle != null ? subtitle.toUpperCase() : null;
	}

	/**
	 * @return the fullAddressForPickupSubtitle
	 */
	public String getFullAddressForPickupSubtitle()
	{
		return fullAddressForPickupSubtitle;
	}

	/**
	 * @return the fullAddressForDestinationSubtitle
	 */
	public String getFullAddressForDestinationSubtitle()
	{
		return fullAddressForDestinationSubtitle;
	}

    public void setShowOnlyIfEstimatePricingAvailable(boolean showOnlyIfEstimatePricingAvailable)
    {
        mShowOnlyIfEstimatePricingAvailable = showOnlyIfEstimatePricingAvailable;
    }

    public boolean getShowOnlyIfEstimatePricingAvailable()
    {
        return mShowOnlyIfEstimatePricingAvailable;
    }
    
    /**
     * When <b>true</b> - the client must enter a value into the user input box for field Pickup Full Address.
     * When <b>false</b> - the client is not obliged to enter a value into the user input box for field Pickup
     * Full Address.
     */
    public void setFullAddressForPickupMandatory(boolean isFullAddressForPickupMandatory)
    {
		this.isFullAddressForPickupMandatory = isFullAddressForPickupMandatory;
	}

    public boolean getFullAddressForPickupMandatory()
    {
		return isFullAddressForPickupMandatory;
	}

    public boolean getFullAddressForDestinationMandatory()
    {
		return isFullAddressForDestinationMandatory;
	}

    /**
     * When <b>true</b> - the client must enter a value into the user input box for field Destination Full Address.
     * When <b>false</b> - the client is not obliged to enter a value into the user input box for field Destination
     * Full Address.
     */
    public void setFullAddressForDestinationMandatory(boolean isFullAddressForDestinationMandatory)
    {
		this.isFullAddressForDestinationMandatory = isFullAddressForDestinationMandatory;
	}

    public String getDestinationHint()
    {
        return destinationHint;
    }

    public void setDestinationHint(String destinationHint)
    {
        this.destinationHint = destinationHint;
    }

    public String getDestinationSubHint()
    {
        return destinationSubHint;
    }

    public void setDestinationSubHint(String destinationSubHint)
    {
        this.destinationSubHint = destinationSubHint;
    }

    public String getFutureDestinationSubHint()
    {
        return futureDestinationSubHint;
    }

    public void setFutureDestinationSubHint(String futureDestinationSubHint)
    {
        this.futureDestinationSubHint = futureDestinationSubHint;
    }

    public void setDestinationInRideSubtitle(String destinationInRideSubtitle)
    {
        this.destinationInRideSubtitle = destinationInRideSubtitle;

    }

    public String getDestinationInRideSubtitle()
    {
        return this.destinationInRideSubtitle;
    }

    public void setDestinationOnTheWaySubtitle(String destinationOnTheWaySubtitle)
    {
        this.destinationOnTheWaySubtitle = destinationOnTheWaySubtitle;
    }

    public String getDestinationOnTheWaySubtitle()
    {
        return this.destinationOnTheWaySubtitle;
    }
}

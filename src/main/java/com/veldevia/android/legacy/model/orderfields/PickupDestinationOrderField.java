/*
 * Holds the settings of a pickup-and-destination order field: flags that turn on destination
 * entry, estimate pricing and full-address entry, plus the hint and subtitle texts shown with
 * them. Every member is a plain accessor except the two full-address subtitle setters, which keep
 * each subtitle twice, once as given and once upper-cased. The destination flags here are separate
 * from the inherited mandatory flag, so callers must read the one they need.
 */
package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;

public class PickupDestinationOrderField extends OrderField implements Serializable {
	private static final long serialVersionUID = 8944216612509646786L;

	private String estimatePricingSubtitle;
	private boolean estimatePricingEnabled;
	private String futureDestinationSubHint;
	private String destinationSubHint;
	private String destinationHint;
	private String destinationInRideSubtitle;
	private String destinationOnTheWaySubtitle;
	private boolean destinationEnabled;
	/**
	 * Says only whether the destination is required; the parent's isMandatory is a separate flag
	 * that nothing in this class touches.
	 */
	private boolean destinationMandatory;
	private String destinationSubtitle;
    /**
     * Defaults to false like the other booleans and is not tied to estimatePricingEnabled here, so
     * each must be set on its own.
     */
    private boolean mShowOnlyIfEstimatePricingAvailable;

    /**
     * The full-address flags come in pickup/destination pairs: this pair says whether the full
     * address must be given, the pair below whether it is shown, and nothing here forces a
     * mandatory one to be shown.
     */
    private boolean isFullAddressForPickupMandatory;
    private boolean isFullAddressForDestinationMandatory;

    private boolean showFullAddressForPickup;
    private boolean showFullAddressForDestination;

    /**
     * Each subtitle is paired with its Original: the plain field holds the upper-cased copy and
     * has no setter of its own, so it changes only through the matching SubtitleOriginal setter.
     */
    private String fullAddressForPickupSubtitle;
    private String fullAddressForPickupSubtitleOriginal;
    private String fullAddressForDestinationSubtitle;
    private String fullAddressForDestinationSubtitleOriginal;

    public boolean isFullAddressForDestinationMandatory() {
        return isFullAddressForDestinationMandatory;
    }

    public boolean isFullAddressForPickupMandatory() {
        return isFullAddressForPickupMandatory;
    }

    public boolean isShowFullAddressForDestination() {
        return showFullAddressForDestination;
    }

    public boolean isShowFullAddressForPickup() {
        return showFullAddressForPickup;
    }

    public boolean isShowOnlyIfEstimatePricingAvailable() {
        return mShowOnlyIfEstimatePricingAvailable;
    }


    public void setDestinationEnabled(boolean destinationEnabled) {
		this.destinationEnabled = destinationEnabled;
	}
    
    public void setDestinationHint(String destinationHint) {
		this.destinationHint = destinationHint;
	}
    
    public void setDestinationInRideSubtitle(String destinationInRideSubtitle) {
		this.destinationInRideSubtitle = destinationInRideSubtitle;
	}

	public void setDestinationMandatory(boolean destinationMandatory) {
		this.destinationMandatory = destinationMandatory;
	}
	
	public void setDestinationOnTheWaySubtitle(
			String destinationOnTheWaySubtitle) {
		this.destinationOnTheWaySubtitle = destinationOnTheWaySubtitle;
	}
	
	public void setDestinationSubHint(String destinationSubHint) {
		this.destinationSubHint = destinationSubHint;
	}

	public void setDestinationSubtitle(String destinationSubtitle) {
		this.destinationSubtitle = destinationSubtitle;
	}

	public void setEstimatePricingEnabled(boolean estimatePricingEnabled) {
		this.estimatePricingEnabled = estimatePricingEnabled;
	}

	public void setEstimatePricingSubtitle(String estimatePricingSubtitle) {
		this.estimatePricingSubtitle = estimatePricingSubtitle;
	}

    public void setFullAddressForDestinationMandatory(boolean fullAddressForDestinationMandatory) {
        isFullAddressForDestinationMandatory = fullAddressForDestinationMandatory;
    }

    public void setFullAddressForDestinationSubtitleOriginal(String fullAddressForDestinationSubtitleOriginal) {
        // Upper-cases with the default locale, so "Flat number" is kept as "FLAT NUMBER" beside
        // the untouched original; a null input leaves both fields null rather than throwing.
        this.fullAddressForDestinationSubtitle = fullAddressForDestinationSubtitleOriginal != null ? fullAddressForDestinationSubtitleOriginal.toUpperCase() : null;
        this.fullAddressForDestinationSubtitleOriginal = fullAddressForDestinationSubtitleOriginal;
    }

    public void setFullAddressForPickupMandatory(boolean fullAddressForPickupMandatory) {
        isFullAddressForPickupMandatory = fullAddressForPickupMandatory;
    }

    public void setFullAddressForPickupSubtitleOriginal(String fullAddressForPickupSubtitleOriginal) {
        // Same derivation as the destination setter: both fields are written together, so through
        // these setters the copy and the original always match.
        this.fullAddressForPickupSubtitle = fullAddressForPickupSubtitleOriginal != null ? fullAddressForPickupSubtitleOriginal.toUpperCase() : null;
        this.fullAddressForPickupSubtitleOriginal = fullAddressForPickupSubtitleOriginal;
    }

    public void setFutureDestinationSubHint(String futureDestinationSubHint) {
		this.futureDestinationSubHint = futureDestinationSubHint;
	}

    public void setShowFullAddressForDestination(boolean showFullAddressForDestination) {
        this.showFullAddressForDestination = showFullAddressForDestination;
    }

    public void setShowFullAddressForPickup(boolean showFullAddressForPickup) {
        this.showFullAddressForPickup = showFullAddressForPickup;
    }

    public void setShowOnlyIfEstimatePricingAvailable(boolean showOnlyIfEstimatePricingAvailable) {
        mShowOnlyIfEstimatePricingAvailable = showOnlyIfEstimatePricingAvailable;
    }

    public String getDestinationHint() {
		return destinationHint;
	}

	public String getDestinationInRideSubtitle() {
		return destinationInRideSubtitle;
	}
	
	public String getDestinationOnTheWaySubtitle() {
		return destinationOnTheWaySubtitle;
	}

	public String getDestinationSubHint() {
		return destinationSubHint;
	}

	public String getDestinationSubtitle() {
		return destinationSubtitle;
	}

	public String getEstimatePricingSubtitle() {
		return estimatePricingSubtitle;
	}

	/**
	 * The upper-cased copy, or null if no original was set.
	 */
	public String getFullAddressForDestinationSubtitle() {
        return fullAddressForDestinationSubtitle;
    }

    /**
     * The text exactly as passed to the setter.
     */
    public String getFullAddressForDestinationSubtitleOriginal() {
        return fullAddressForDestinationSubtitleOriginal;
    }

    public String getFullAddressForPickupSubtitle() {
        return fullAddressForPickupSubtitle;
    }

    public String getFullAddressForPickupSubtitleOriginal() {
        return fullAddressForPickupSubtitleOriginal;
    }

    public String getFutureDestinationSubHint() {
		return futureDestinationSubHint;
	}

	public boolean isDestinationEnabled() {
		return destinationEnabled;
	}

	public boolean isDestinationMandatory() {
		return destinationMandatory;
	}

	public boolean isEstimatePricingEnabled() {
		return estimatePricingEnabled;
	}
}

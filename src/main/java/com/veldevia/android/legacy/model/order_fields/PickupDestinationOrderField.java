/*
 * Holds the settings for the pickup and destination part of an order: whether a destination is
 * enabled or mandatory, whether full address entry is shown or required at each end, two estimate
 * pricing flags, and the hint and subtitle texts to show. Every value is a plain stored field
 * behind a setter and getter, except the two full-address subtitles. Each of those is stored twice
 * by one setter, once as given and once as an upper-cased copy. No method checks one setting
 * against another, so combining them is left to the code that reads them.
 */
package com.veldevia.android.legacy.model.order_fields;

public class PickupDestinationOrderField extends OrderField {

    private static final long serialVersionUID = 8944216612509646786L;
    /**
     * Pickup and destination each have a separate show flag and mandatory flag for full address
     * entry, and nothing here ties the mandatory flag to the shown flag.
     */
    private boolean isFullAddressForPickupMandatory;
    private boolean showFullAddressForPickup;
    private boolean destinationMandatory;
    private boolean isFullAddressForDestinationMandatory;
    private boolean showFullAddressForDestination;
    private boolean estimatePricingEnabled;
    /**
     * Stored beside estimatePricingEnabled; the class keeps both flags and leaves how they combine
     * to the reader.
     */
    private boolean mShowOnlyIfEstimatePricingAvailable;
    private boolean destinationEnabled;
    private String destinationInRideSubtitle;
    private String destinationOnTheWaySubtitle;
    private String destinationHint;
    private String estimatePricingSubtitle;
    private String destinationSubHint;
    private String futureDestinationSubHint;
    /**
     * Each full-address subtitle is kept twice: the Original field holds the text as it was set,
     * and the plain field holds its upper-cased copy.
     */
    private String fullAddressForPickupSubtitleOriginal;
    private String fullAddressForPickupSubtitle;
    private String fullAddressForDestinationSubtitle;
    private String fullAddressForDestinationSubtitleOriginal;
    private String destinationSubtitle;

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

    public void setDestinationOnTheWaySubtitle(String destinationOnTheWaySubtitle) {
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
        // Both fields come from the one argument, for example "Flat number" stores "FLAT NUMBER"
        // here and the text unchanged below. A null argument leaves both fields null.
        // toUpperCase() uses the default locale, so the copy can differ with the device language.
        this.fullAddressForDestinationSubtitle = fullAddressForDestinationSubtitleOriginal !=null?fullAddressForDestinationSubtitleOriginal.toUpperCase():null;
        this.fullAddressForDestinationSubtitleOriginal = fullAddressForDestinationSubtitleOriginal;
    }

    public void setFullAddressForPickupMandatory(boolean fullAddressForPickupMandatory) {
        isFullAddressForPickupMandatory = fullAddressForPickupMandatory;
    }

    public void setFullAddressForPickupSubtitleOriginal(String fullAddressForPickupSubtitleOriginal) {
        // The pickup pair is derived the same way, so one call always sets both pickup fields
        // together and they never differ except by case.
        this.fullAddressForPickupSubtitle = fullAddressForPickupSubtitleOriginal!=null?fullAddressForPickupSubtitleOriginal.toUpperCase():null;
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
     * No setter writes this field directly; it changes only through
     * setFullAddressForDestinationSubtitleOriginal.
     */
    public String getFullAddressForDestinationSubtitle() {
        return fullAddressForDestinationSubtitle;
    }

    public String getFullAddressForDestinationSubtitleOriginal() {
        return fullAddressForDestinationSubtitleOriginal;
    }

    /**
     * Returns the upper-cased form; getFullAddressForPickupSubtitleOriginal gives the text as it
     * was set.
     */
    public String getFullAddressForPickupSubtitle() {
        return fullAddressForPickupSubtitle;
    }

    public String getFullAddressForPickupSubtitleOriginal() {
        return fullAddressForPickupSubtitleOriginal;
    }

    public String getFutureDestinationSubHint() {
        return futureDestinationSubHint;
    }

    /**
     * Like every boolean in this class it starts false, so a new instance has the destination
     * disabled and optional until the setters say otherwise.
     */
    public boolean isDestinationEnabled() {
        return destinationEnabled;
    }

    public boolean isDestinationMandatory() {
        return destinationMandatory;
    }

    public boolean isEstimatePricingEnabled() {
        return estimatePricingEnabled;
    }

    public boolean isFullAddressForDestinationMandatory() {
        return isFullAddressForDestinationMandatory;
    }

    public boolean isFullAddressForPickupMandatory() {
        return isFullAddressForPickupMandatory;
    }

    /**
     * This is a separate stored flag from isFullAddressForDestinationMandatory, and either can be
     * true without the other.
     */
    public boolean isShowFullAddressForDestination() {
        return showFullAddressForDestination;
    }


}

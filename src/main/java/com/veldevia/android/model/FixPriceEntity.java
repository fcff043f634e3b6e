/*
 * Serializable, cloneable ride price quote. It holds a charge and a reference charge as strings,
 * origin and destination coordinates, and many optional display texts and flags for surge, tolls,
 * opt-out and inter-city day/night tariffs. equals and hashCode use only the origin coordinates
 * and the title, compared without regard to case, so quotes that differ in destination, charge or
 * any other field count as equal. The constructors set only the coordinates and price fields;
 * everything else arrives through setters. copy() and clone() are not interchangeable: copy keeps
 * only the constructor's seven fields, while clone keeps every field as a shallow copy. A few
 * getters derive display values from other fields.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.List;

public class FixPriceEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 4461992853029897845L;
	
	/**
	 * The amounts are kept as the strings given and are never parsed here.
	 */
	private String title, charge, referenceCharge, meterFee;
	private double originLatitude, originLongitude, destLatitude, destLongitude;
	private boolean canOptOut;
	private boolean optOut;
	private int id;
	private String divisionUuid;
	private String comment;
	private String mReferenceText;
	/**
	 * Read by getComments and by getMoreInfoText; clone shares this same list between the copies.
	 */
	private List<String> mComments;
	private String buttonText;
	private String priceLabelNameText;
	private String tollsText;
	private double tollsValue;
	private String surgeNoLoyaltyPrice;
	private String surgeSubType;
	private String surgeDiscountText;
	private String surgeRushHourText;
	private String surgeNextStatusText;
	private String surgeExtraInfoTitle;
	private String positiveButtonText;
	private String negativeButtonText;

	private boolean isFixPrice;
	private boolean isSurge;
	private boolean mEditDestinationDuringRideInFixPriceOrder;
	private boolean isSurgeByMeter;
	private boolean expired, cancelled;
	/** Inter-city tariffs: the day and night price factors and reference charges, and whether the day ones apply. */
	private String priceDay, priceNight, referencePriceDay, referencePriceNight;
	private boolean isDay;
	/** The division the price was asked for (0 when not set). */
	private int divisionId;

	public double getOriginLatitude() {
		return originLatitude;
	}

	public void setOriginLatitude(double originLatitude) {
		this.originLatitude = originLatitude;
	}

	public double getOriginLongitude() {
		return originLongitude;
	}

	public void setOriginLongitude(double originLongitude) {
		this.originLongitude = originLongitude;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy of every field: the copy shares the comments list with this quote.
		return super.clone();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof FixPriceEntity){
			// Coordinates must match exactly under double ==. Titles must then match ignoring
			// case, or both be null. If only this title is non-null, equalsIgnoreCase(null)
			// returns false.
			equals = (originLatitude == ((FixPriceEntity) o).getOriginLatitude()) && (originLongitude == ((FixPriceEntity) o).getOriginLongitude()) && (getTitle() != null && getTitle().equalsIgnoreCase(((FixPriceEntity) o).getTitle()) || (getTitle() == null && ((FixPriceEntity) o).getTitle() == null));
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0. Without it, Double.hashCode would differ for two origins
		// that == treats as equal, breaking the equals/hashCode contract.
		int result = Double.valueOf(originLatitude + 0.0).hashCode();
		result = 31 * result + Double.valueOf(originLongitude + 0.0).hashCode();
		if (title != null) {
			for (int i = 0; i < title.length(); i++) {
				// Folding each character through upper and then lower case matches
				// equalsIgnoreCase's per-character comparison. "Airport" and "AIRPORT" therefore
				// hash the same characters. A null title adds nothing, so the hash comes from the
				// coordinates alone.
				result = 31 * result + Character.toLowerCase(Character.toUpperCase(title.charAt(i)));
			}
		}
		return result;
	}

	public FixPriceEntity(){}
	
	/**
	 * Destination coordinates are stored but take no part in equals or hashCode.
	 */
	public FixPriceEntity(String title, String charge, String referenceCharge, double originLatitude, double originLongitude, double destLatitude, double destLongitude) {
		super();
		this.title = title;
		this.charge = charge;
		this.referenceCharge = referenceCharge;
		this.originLatitude = originLatitude;
		this.originLongitude = originLongitude;
		this.destLatitude = destLatitude;
		this.destLongitude = destLongitude;
	}

	/** A price at one point (an airport price): the point is kept as the origin, with no destination. */
	public FixPriceEntity(String title, String charge, String referenceCharge, double originLatitude, double originLongitude) {
		// The destination is set to 0,0 to mark that there is none.
		this(title, charge, referenceCharge, originLatitude, originLongitude, 0, 0);
	}

	/**
	 * An inter-city tariff: day and night price factors and reference charges, whether the day ones
	 * apply, and the point of the tariff (kept as the origin). The charge itself stays unset until
	 * one of the two is chosen.
	 */
	public FixPriceEntity(String title, String priceDay, String priceNight, String referencePriceDay, String referencePriceNight, boolean isDay, double originLatitude, double originLongitude) {
		// charge and referenceCharge stay null here; only the day/night strings and isDay are set.
		this(title, null, null, originLatitude, originLongitude, 0, 0);
		this.priceDay = priceDay;
		this.priceNight = priceNight;
		this.referencePriceDay = referencePriceDay;
		this.referencePriceNight = referencePriceNight;
		this.isDay = isDay;
	}

	public String getPriceDay() {
		return priceDay;
	}

	public String getPriceNight() {
		return priceNight;
	}

	public String getReferencePriceDay() {
		return referencePriceDay;
	}

	public String getReferencePriceNight() {
		return referencePriceNight;
	}

	public boolean isDay() {
		return isDay;
	}

	public int getDivisionId() {
		return divisionId;
	}

	public void setDivisionId(int divisionId) {
		this.divisionId = divisionId;
	}
	
	/**
	 * Builds a new quote from the seven constructor fields only. Flags, texts, comments, day/night
	 * tariffs, divisionId and fromPriceScreen go back to their defaults. The result still equals
	 * this quote.
	 */
	public FixPriceEntity copy(){
		return new FixPriceEntity(title, charge, referenceCharge, originLatitude, originLongitude, destLatitude, destLongitude);
	}
	
	public String getTitle() {
		return title;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getReferenceCharge() {
		return referenceCharge;
	}

	public void setReferenceCharge(String referenceCharge) {
		this.referenceCharge = referenceCharge;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) 
	{
		this.comment = comment;
	}

	public void setCanOptOut(boolean canOptOut) {
		this.canOptOut = canOptOut;
	}

	public boolean isCanOptOut() {
		return canOptOut;
	}
	
	public boolean isOptOut(){
		return optOut;
	}

	public void setOptOut(boolean optOut) {
		this.optOut = optOut;
	}

	/** Set when the user confirmed this price from the prices screen (the fixed-price list). */
	private boolean fromPriceScreen;

	public void setFromPriceScreen(boolean fromPriceScreen) {
		this.fromPriceScreen = fromPriceScreen;
	}

	public boolean isFromPriceScreen() {
		return fromPriceScreen;
	}

	public void setReferenceText(String referenceText) {
		this.mReferenceText = referenceText;
	}

	public String getReferenceText(){
		return mReferenceText;
	}

	/**
	 * Returns the title, which may be null.
	 */
	@Override
	public String toString()
	{
		return title;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getComments and
	 * getMoreInfoText.
	 */
	public void setComments(List<String> comments) {
		mComments = comments;		
	}

	public List<String> getComments() {
		return mComments;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getPriceLabelNameText() {
		return priceLabelNameText;
	}

	public void setPriceLabelNameText(String priceLabelNameText) {
		this.priceLabelNameText = priceLabelNameText;
	}

	public String getTollsText() {
		return tollsText;
	}

	public void setTollsText(String tollsText) {
		this.tollsText = tollsText;
	}

	public void setTollsValue(double tollsValue) {
		this.tollsValue = tollsValue;
	}

	public boolean isFixPrice() {
		return isFixPrice;
	}

	/** Whether the fixed price flag was given (setFixPrice called); without it isFixPrice is only the default false. */
	private boolean fixPriceFlagSet;

	public boolean hasFixedPriceFlag() {
		return fixPriceFlagSet;
	}

	/**
	 * Also records that the flag was given. This lets hasFixedPriceFlag tell an explicit false
	 * apart from a value that was never set.
	 */
	public void setFixPrice(boolean isFixPrice) {
		this.isFixPrice = isFixPrice;
		fixPriceFlagSet = true;
	}

	public boolean isSurge() {
		return isSurge;
	}

	public void setSurge(boolean isSurge) {
		this.isSurge = isSurge;
	}

	public String getSurgeNoLoyaltyPrice() {
		return surgeNoLoyaltyPrice;
	}

	public void setSurgeNoLoyaltyPrice(String surgeNoLoyaltyPrice) {
		this.surgeNoLoyaltyPrice = surgeNoLoyaltyPrice;
	}

	public String getSurgeDiscountText() {
		return surgeDiscountText;
	}

	public void setSurgeDiscountText(String surgeDiscountText) {
		this.surgeDiscountText = surgeDiscountText;
	}

	public String getSurgeNextStatusText() {
		return surgeNextStatusText;
	}

	public void setSurgeNextStatusText(String surgeNextStatusText) {
		this.surgeNextStatusText = surgeNextStatusText;
	}

	public String getSurgeRushHourText() {
		return surgeRushHourText;
	}

	public void setSurgeRushHourText(String surgeRushHourText) {
		this.surgeRushHourText = surgeRushHourText;
	}

	public String getSurgeExtraInfoTitle() {
		return surgeExtraInfoTitle;
	}

	public void setSurgeExtraInfoTitle(String surgeExtraInfoTitle) {
		this.surgeExtraInfoTitle = surgeExtraInfoTitle;
	}

	public boolean isEditDestinationDuringRideInFixPriceOrder() {
		return mEditDestinationDuringRideInFixPriceOrder;
	}

	public void setEditDestinationDuringRideInFixPriceOrder(boolean isInFixPriceOrder){
		mEditDestinationDuringRideInFixPriceOrder = isInFixPriceOrder;
	}

	public boolean isSurgeByMeter() {
		return isSurgeByMeter;
	}
	public void setSurgeByMeter(boolean isSurgeByMeter) {
		this.isSurgeByMeter = isSurgeByMeter;
	}

	public String getSurgeSubType() {
		return surgeSubType;
	}

	public void setSurgeSubType(String surgeSubType) {
		this.surgeSubType = surgeSubType;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public void setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
	}

	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	public void setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
	}

	public String getMeterFee() {
		return meterFee;
	}

	public void setMeterFee(String meterFee) {
		this.meterFee = meterFee;
	}

	public double getDestLatitude() {
		return destLatitude;
	}

	public void setDestLatitude(double destLatitude) {
		this.destLatitude = destLatitude;
	}

	public double getDestLongitude() {
		return destLongitude;
	}

	public void setDestLongitude(double destLongitude) {
		this.destLongitude = destLongitude;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/** The price shown for the ride: its charge (as the legacy entity). */
	public String getPrice() {
		return getCharge();
	}

	/** Whether the price must not be shown: no answer here hides it, so false. */
	public boolean isPriceHidden() {
		return false;
	}

	/** The title of the price's more-info sheet (the surge extra-info title). */
	public String getMoreInfoTitle() {
		return getSurgeExtraInfoTitle();
	}

	/** The lines of the price's more-info sheet (the price comments; never null). */
	public List<String> getMoreInfoText() {
		// When there are no comments, a new empty list is returned on each call and adding to it
		// changes nothing here. When there are comments, the stored list itself is returned.
		return mComments != null ? mComments : new java.util.ArrayList<String>();
	}
}

/*
 * Holds one price quote for a ride. It carries the charge and reference charge texts, the origin
 * and destination coordinates, the surge and toll texts, the button and label texts, and flags
 * such as fixed price and opt-out. It is filled through the constructor or the setters and read
 * through the getters. As a Serializable and Cloneable value it can be stored or copied. Equality
 * and hashing look only at the origin coordinates and the title, ignoring its case, so quotes that
 * differ in price or destination still compare equal.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.List;

import unnamed.ApiError;

public class FixPriceEntity extends ApiError implements Serializable, Cloneable {
    /**
     * Kept fixed so that serialized quotes still deserialize after compatible field changes;
     * changing it makes earlier stored forms unreadable.
     */
    private static final long serialVersionUID = 4461992853029897845L;

    private String mReferenceText;
    private double originLongitude;
    private double originLatitude;
    private String title;
    private String charge;
    private String referenceCharge;
    private double destLongitude;
    private double destLatitude;
    private String meterFee;
    /**
     * Set only through setFixPrice and independent of hasFixedPrice, which checks only that a
     * charge text exists; a quote can have a charge while this stays false.
     */
    private boolean isFixPrice;
    /**
     * Stored as handed to setComments, not copied; getComments and getMoreInfoDescription return
     * this same list, so changes made through them show up in the entity.
     */
    private List<String> mComments;
    private boolean mEditDestinationDuringRideInFixPriceOrder;

    private String comment;
    private double tollsValue;
    private String tollsText;
    private String positiveButtonText;
    private String negativeButtonText;
    private String buttonText;
    private int id;
    private String divisionUuid;
    private String priceLabelNameText;

    private boolean canOptOut;
    private boolean optOut;

    // surge
    private String surgeRushHourText;
    private String surgeSubType;
    private boolean isSurgeByMeter;
    private boolean isSurge;

    private String surgeDiscountText;
    private String surgeNoLoyaltyPrice;
    private String surgeNextStatusText;
    private String surgeExtraInfoTitle;

    /**
     * Leaves every field at its Java default: null texts, zero coordinates and false flags, so
     * hasFixedPrice is false until setCharge is called.
     */
    public FixPriceEntity() {
    }

    /**
     * Sets only these seven fields; surge, toll, button, label and flag fields keep their
     * defaults, so isFixPrice stays false even when a charge is passed.
     */
    public FixPriceEntity(
            String title,
            String charge,
            String referenceCharge,
            double originLatitude,
            double originLongitude,
            double destLatitude,
            double destLongitude
    ) {
        this.title = title;
        this.charge = charge;
        this.referenceCharge = referenceCharge;
        this.originLatitude = originLatitude;
        this.originLongitude = originLongitude;
        this.destLatitude = destLatitude;
        this.destLongitude = destLongitude;
    }

    public double getDestLongitude() {
        return this.destLongitude;
    }

    public String getMeterFee() {
        return this.meterFee;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public double getOriginLatitude() {
        return this.originLatitude;
    }

    public double getOriginLongitude() {
        return this.originLongitude;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getCharge() {
        return this.charge;
    }

    /**
     * @return text which should be used as name for this type of price
     */

    public String getPriceLabelNameText() {
        return priceLabelNameText;
    }

    public String getReferenceCharge() {
        return this.referenceCharge;
    }

    /**
     * @return text which should be used as name for this type of price
     */

    public String getReferenceText() {
        return mReferenceText;
    }

    public String getSurgeDiscountText() {
        return surgeDiscountText;
    }

    public String getSurgeExtraInfoTitle() {
        return surgeExtraInfoTitle;
    }

    public String getSurgeNextStatusText() {
        return surgeNextStatusText;
    }

    public String getSurgeNoLoyaltyPrice() {
        return surgeNoLoyaltyPrice;
    }

    public String getSurgeRushHourText() {
        return surgeRushHourText;
    }

    public String getSurgeSubType() {
        return surgeSubType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTollsText() {
        return tollsText;
    }

    public boolean isEditDestinationDuringRideInFixPriceOrder() {
        return mEditDestinationDuringRideInFixPriceOrder;
    }

    public boolean isFixPrice() {
        return isFixPrice;
    }

    public boolean isOptOut() {
        return optOut;
    }

    public boolean isSurge() {
        return isSurge;
    }

    public boolean isSurgeByMeter() {
        return isSurgeByMeter;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCanOptOut(boolean canOptOut) {
        this.canOptOut = canOptOut;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComments(List<String> comments) {
        this.mComments = comments;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public void setEditDestinationDuringRideInFixPriceOrder(boolean editDestinationDuringRideInFixPriceOrder) {
        this.mEditDestinationDuringRideInFixPriceOrder = editDestinationDuringRideInFixPriceOrder;
    }

    public void setFixPrice(boolean fixPrice) {
        isFixPrice = fixPrice;
    }

    @Override
    public boolean equals(Object obj) {
        // Two quotes are equal when the other object is a FixPriceEntity, both origin coordinates
        // match by == and the titles match ignoring case or are both null. For example, origin
        // (1.5, 2.5) titled "Fix" equals origin (1.5, 2.5) titled "FIX" with a different charge or
        // destination. Because == is used, 0.0 and -0.0 count as the same coordinate.
        if ((obj instanceof FixPriceEntity) && originLatitude == ((FixPriceEntity) obj).getOriginLatitude() && originLongitude == ((FixPriceEntity) obj).getOriginLongitude() &&
                (((getTitle() != null) && getTitle().equalsIgnoreCase(((FixPriceEntity) obj).getTitle()))
                        ||
                        ((getTitle() == null) && (((FixPriceEntity) obj).getTitle() == null)))) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three inputs equals compares, so equal quotes always hash alike: it
        // starts from the latitude hash and multiplies by 31 before adding each later part. A null
        // title adds nothing, leaving only the two coordinate parts.
        int result = coordinateHash(originLatitude);
        result = 31 * result + coordinateHash(originLongitude);
        String t = getTitle();
        if (t != null) {
            for (int i = 0; i < t.length(); i++) {
                // Upper-casing then lower-casing each character mirrors the per-character folding
                // of equalsIgnoreCase, so titles it treats as equal give the same hash. For
                // example, "Fix" and "FIX" both contribute the codes of "fix".
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(t.charAt(i)));
            }
        }
        return result;
    }

    private static int coordinateHash(double value) {
        // Maps -0.0 to 0.0 before taking the bits, because equals treats them as equal while their
        // raw bits differ. Unmapped, -0.0 gives 0x8000000000000000, which folds to 0x80000000
        // rather than 0. The fold XORs the high and low 32 bits, as Double.hashCode does.
        long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
        return (int) (bits ^ (bits >>> 32));
    }

    public void setMeterFee(String meterFee) {
        this.meterFee = meterFee;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setOriginLatitude(double originLatitude) {
        this.originLatitude = originLatitude;
    }

    public void setOriginLongitude(double originLongitude) {
        this.originLongitude = originLongitude;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setPriceLabelNameText(String priceLabelNameText) {
        this.priceLabelNameText = priceLabelNameText;
    }

    public void setReferenceCharge(String referenceCharge) {
        this.referenceCharge = referenceCharge;
    }

    /**
     * @param text which should be used as name for this type of price
     */

    public void setReferenceText(String text) {
        mReferenceText = text;
    }

    public void setSurge(boolean isSurge) {
        this.isSurge = isSurge;
    }

    public void setSurgeByMeter(boolean surgeByMeter) {
        isSurgeByMeter = surgeByMeter;
    }

    public void setSurgeDiscountText(String surgeDiscountText) {
        this.surgeDiscountText = surgeDiscountText;
    }

    public void setSurgeExtraInfoTitle(String surgeExtraInfoTitle) {
        this.surgeExtraInfoTitle = surgeExtraInfoTitle;
    }

    public void setSurgeNextStatusText(String surgeNextStatusText) {
        this.surgeNextStatusText = surgeNextStatusText;
    }

    public void setSurgeNoLoyaltyPrice(String surgeNoLoyaltyPrice) {
        this.surgeNoLoyaltyPrice = surgeNoLoyaltyPrice;
    }

    @Override
    public String toString() {
        // Returns the title as is, so an entity without a title yields null here, and string
        // concatenation prints it as "null".
        return this.title;
    }


    @Override
    public FixPriceEntity clone() {
        // A shallow copy of every field: the copy shares the comments list with this quote. The
        // checked exception is rethrown unchecked, so callers need no handler.
        try {
            return (FixPriceEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public void setSurgeRushHourText(String surgeRushHourText) {
        this.surgeRushHourText = surgeRushHourText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setSurgeSubType(String surgeSubType) {
        this.surgeSubType = surgeSubType;
    }

    public boolean canOptOut() {
        return canOptOut;
    }

    public void setTollsText(String tollsText) {
        this.tollsText = tollsText;
    }

    public String getComment() {
        return this.comment;
    }

    public void setTollsValue(double tollsValue) {
        this.tollsValue = tollsValue;
    }

    public List<String> getComments() {
        return this.mComments;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    /** The price text (the same as {@link #getCharge()}). */
    public String getPrice() {
        return getCharge();
    }

    /** Whether the price must not be shown; false, as no answer in this tree hides it (nothing sets it yet). */
    public boolean isPriceHidden() {
        return false;
    }

    /** The title of the price's more-info sheet (the surge extra-info title). */
    public String getMoreInfoTitle() {
        return getSurgeExtraInfoTitle();
    }

    /** The lines of the price's more-info sheet (the price comments; never null). */
    public List<String> getMoreInfoDescription() {
        // When comments are set, the stored list itself is returned. Otherwise a new empty list is
        // built on every call, so adding to that one never reaches the entity.
        return mComments != null ? mComments : new java.util.ArrayList<String>();
    }

    /** Whether the answer carried a fixed charge (a parsed fixed charge has its charge text). */
    public boolean hasFixedPrice() {
        // Only null counts as absent; an empty charge text still reports a fixed price.
        return charge != null;
    }

    /** Another version's car info message; nothing in this tree's answer carries one. */
    public String getCarInfoMessage() {
        return null;
    }
}

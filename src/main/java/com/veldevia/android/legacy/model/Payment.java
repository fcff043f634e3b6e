/*
 * Holds the lines of a ride's payment summary as ExtraField rows (fare, total, balance, coupon and
 * other extras), together with the cards, a tip, a transaction id, and approval-only and business
 * flags. Each row's value is read for a given tip through its getBasicField, and several methods
 * are aliases under other names. setExtras derives extrasWithoutRestrictions using the tip held at
 * that moment, so setTip should come first when both are set.
 */
package com.veldevia.android.legacy.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiError;

public class Payment extends ApiError implements Serializable {
    private static final long serialVersionUID = -3655824828573987527L;
    private ExtraField balanceExtra;
    private boolean isApprovalOnly;
    private List<CreditCard> creditCards;
    private List<ExtraField> extras;
    private List<ExtraField> extrasWithoutRestrictions;
    private ExtraField totalField;
    private String transactionId;
    private ExtraField farePrice;
    private Float tip;
    private boolean isBusinessRide;

    
    public ExtraField getTotalField() {
		return totalField;
	}

    public boolean hasBalanceExtra() {
        return this.balanceExtra!= null;
    }
    public void setApprovalOnly(boolean val) {
        isApprovalOnly = val;
    }

    public void setBalanceExtra(ExtraField balanceExtra) {
        this.balanceExtra = balanceExtra;
    }

    public void setCreditCards(List<CreditCard> creditCards)
    {
        this.creditCards = creditCards;
    }

    /**
     * Rebuilds extrasWithoutRestrictions on every call, reading the tip held now. A row is kept,
     * in order, when it yields a basic field for that tip or its type is free_waiting_time
     * (ignoring case), unless its type is coupons; getCouponField serves coupon rows instead.
     */
    public void setExtras(List<ExtraField> extras) {
        this.extras = extras;

        extrasWithoutRestrictions = new ArrayList<>();
        for (ExtraField field : extras) {
            BasicField basicField = field.getBasicField(getTip());

            if (basicField != null || field.getType().equalsIgnoreCase("free_waiting_time")) {

                if ("sub_total".equalsIgnoreCase(field.getType())) {
                    extrasWithoutRestrictions.add(field);
                } else if (!"coupons".equalsIgnoreCase(field.getType())) {
                    extrasWithoutRestrictions.add(field);
                }
            }
        }
    }

    public void setFarePrice(ExtraField farePrice) {
        this.farePrice = farePrice;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public void setTotalField(ExtraField totalField) {
		this.totalField = totalField;
	}
	
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
    public ExtraField getBalanceExtra() {
        return balanceExtra;
    }
    
    /**
     * Returns the balance row's value for the given tip, or null when no balance row is set.
     */
    public String formatBalance(float tip) {
        if (this.getBalanceExtra() != null){
            BasicField basicField = this.getBalanceExtra().getBasicField(tip);
            return basicField.getValue();
        }
        return null;
    }

    public List<ExtraField> getExtrasWithoutRestrictions() {
        return extrasWithoutRestrictions;
    }

    @Nullable
    public ExtraField getFarePrice() {
        return farePrice;
    }

    /**
     * The coupon row: the extra of type "coupons" (ignoring case), which setExtras keeps out of
     * extrasWithoutRestrictions; null when there is none.
     */
    public ExtraField getCouponField() {
        if (extras == null) return null;
        for (ExtraField field : extras) {
            if (field != null && "coupons".equalsIgnoreCase(field.getType())) {
                return field;
            }
        }
        return null;
    }

    public boolean hasCoupon() {
        return getCouponField() != null;
    }

    /** The coupon row's value for the tip; null when there is no coupon. */
    public String getCouponValue(float tip) {
        ExtraField coupon = getCouponField();
        // Reads the coupon row's basic field for the given tip and returns its value as is.
        return coupon != null ? coupon.getBasicField(tip).getValue() : null;
    }

    /** The fare row (the same as {@link #getFarePrice()}). */
    @Nullable
    public ExtraField getFareField() {
        return getFarePrice();
    }

    /** The total's value for the tip (the same as {@link #formatTotal(float)}). */
    public String getTotalValue(float tip) {
        return formatTotal(tip);
    }

    public List<CreditCard> getCards() {
        return creditCards;
    }

    /** An approval only (no charge now): the same flag as setApprovalOnly. */
    public boolean isVerification() {
        return isApprovalOnly;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Float getTip() {
        return tip;
    }

    public void setBusinessRide(boolean businessRide) {
        isBusinessRide = businessRide;
    }

    /** The total's amount for the tip (0 when there is no tip); 0 when there is no total or it holds no number. */
    public float getTotal() {
        // Uses the stored tip, or 0 when none was set, then keeps only digits and dots before
        // parsing: a total of "$1,234.50" becomes "1234.50", which parses to 1234.5. An empty
        // result, as when no total row is set, throws NumberFormatException and yields 0.
        String value = formatTotal(tip != null ? tip : 0f);
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Unlike formatBalance, a missing total row gives an empty string, not null.
     */
    public String formatTotal(float tip) {
        if (totalField != null){
            BasicField basicField = totalField.getBasicField(tip);
            return basicField.getValue();
        }
        return "";
    }
	
}

/*
 * Serializable ride payment summary: approval flag, transaction id, fare, tip, extra rows, a
 * balance row, a total row and credit cards. formatTotal, formatBalance and getCouponValue each
 * pick one ExtraField row and format an amount through getBasicField(num).getValue(). The coupon
 * row is not stored separately but is found by scanning extras.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.model.ExtraField;

import java.io.Serializable;
import java.util.List;

public class Payment implements Serializable {

	private boolean isApprovalOnly;
	private String transactionId;

	private ExtraField farePrice;
	/**
	 * Boxed, so it is null until setTip runs; setTip takes a primitive float, so it cannot set the
	 * tip back to null.
	 */
	private Float tip;
	private List<ExtraField> extras;
	private ExtraField balanceExtra;
	private List<CreditCard> creditCards;

	private static final long serialVersionUID = -3655824828573987527L;
    private ExtraField totalField;

    public Float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public boolean isApprovalOnly() {
		return isApprovalOnly;
	}

	public void setApprovalOnly(boolean isApprovalOnly) {
		this.isApprovalOnly = isApprovalOnly;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

    public List<ExtraField> getExtras() {
        return extras;
    }

    public void setExtras(List<ExtraField> extras) {
        this.extras = extras;
    }

    public void setTotalField(ExtraField extraField) {
        this.totalField = extraField;
    }

    public ExtraField getTotalField() {
        return totalField;
    }

    public String formatTotal(float num) {
        // With no total row this returns an empty string rather than null.
        return totalField != null ? totalField.getBasicField(num).getValue() : "";
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        this.creditCards = creditCards;
    }

    public List<CreditCard> getCreditCards() {
        return creditCards;
    }

    public boolean hasBalanceExtra() {
        return balanceExtra != null;
    }

    public ExtraField getFarePrice() {
        return farePrice;
    }

    public void setFarePrice(ExtraField farePrice) {
        this.farePrice = farePrice;
    }

    public String formatBalance(float num) {
        // Unlike formatTotal, this returns null instead of an empty string when no balance row is
        // set, so callers must handle both results.
        return (getBalanceExtra() != null) ? getBalanceExtra().getBasicField(num).getValue() : null;
    }

    /** The coupon row of the ride summary: the extra of type "coupons", null when none. */
    public ExtraField getCouponField() {
        if (extras != null) {
            for (ExtraField extra : extras) {
                // Putting the constant first keeps a null type from throwing, and equalsIgnoreCase
                // lets "Coupons" match; if several rows match, the first one is returned.
                if ("coupons".equalsIgnoreCase(extra.getType())) {
                    return extra;
                }
            }
        }
        return null;
    }

    public boolean hasCoupon() {
        return getCouponField() != null;
    }

    public String getCouponValue(float num) {
        // Dereferences getCouponField without a check, so callers must check hasCoupon first; with
        // no coupon row this throws NullPointerException.
        return getCouponField().getBasicField(num).getValue();
    }

    public ExtraField getBalanceExtra() {
        return balanceExtra;
    }

    public void setBalanceExtra(ExtraField extra) {
        this.balanceExtra = extra;
    }
}

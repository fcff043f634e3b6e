/*
 * Holds one order option's price display data as a plain serializable bean. It has a title, four
 * alternative coupon and override titles, actual and full price text, an icon reference, an
 * estimation id, two display rows and two flags. Nothing is computed or validated, and each getter
 * returns exactly what its setter last stored, so strings stay null and flags stay false until
 * set.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class PriceCommunicationOrderOption implements Serializable {


	/**
	 * A fixed serial version lets Java serialization keep reading instances written earlier,
	 * through compatible field changes, instead of rejecting them over a computed mismatch.
	 */
	private static final long serialVersionUID = -2747201374198234539L;
	
	private String mTitle;
	/**
	 * Prices are kept as text, so this class does no numeric parsing, rounding or currency
	 * formatting; whatever string the caller sets is returned unchanged.
	 */
	private String mActualPrice;
	private String mFullPrice;
	private String mIcon;
	private boolean isFixed;
    private String mEstimationId;
	private boolean useClassForBreakdown;

	/**
	 * The coupon title variants and the override are independent fields; this class does not
	 * choose among them or fall back to mTitle.
	 */
	private String mTitleCouponCredit;
	private String mTitleCouponNoCredit;
	private String mTitleCouponCash;
	private String mTitleOverride;

	private String mFirstRow;
	private String mSecondRow;


	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getActualPrice() {
		return mActualPrice;
	}

	public void setActualPrice(String mActualPrice) {
		this.mActualPrice = mActualPrice;
	}

	public String getFullPrice() {
		return mFullPrice;
	}

	public void setFullPrice(String mFullPrice) {
		this.mFullPrice = mFullPrice;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public String getEstimationId() {
		return mEstimationId;
	}

	public void setEstimationId(String mEstimationId) {
		this.mEstimationId = mEstimationId;
	}

	public boolean isUseClassForBreakdown() {
		return useClassForBreakdown;
	}

	public void setUseClassForBreakdown(boolean useClassForBreakdown) {
		this.useClassForBreakdown = useClassForBreakdown;
	}

	public String getTitleCouponCredit() {
		return mTitleCouponCredit;
	}

	public void setTitleCouponCredit(String mTitleCouponCredit) {
		this.mTitleCouponCredit = mTitleCouponCredit;
	}

	public String getTitleCouponNoCredit() {
		return mTitleCouponNoCredit;
	}

	public void setTitleCouponNoCredit(String mTitleCouponNoCredit) {
		this.mTitleCouponNoCredit = mTitleCouponNoCredit;
	}

	public String getTitleCouponCash() {
		return mTitleCouponCash;
	}

	public void setTitleCouponCash(String mTitleCouponCash) {
		this.mTitleCouponCash = mTitleCouponCash;
	}

	public String getTitleOverride() {
		return mTitleOverride;
	}

	public void setTitleOverride(String mTitleOverride) {
		this.mTitleOverride = mTitleOverride;
	}

	public String getFirstRow() {
		return mFirstRow;
	}

	public void setFirstRow(String mFirstRow) {
		this.mFirstRow = mFirstRow;
	}

	public String getSecondRow() {
		return mSecondRow;
	}

	public void setSecondRow(String mSecondRow) {
		this.mSecondRow = mSecondRow;
	}
}

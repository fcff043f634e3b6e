/*
 * Mutable street hail confirmation result with a verification code, an int order id and a credit
 * card message. Any field never set stays null, or 0 for the order id.
 */
package com.veldevia.android.model;

public class StreetHailConfirmationResponse {
	private String mVerificationCode;
	private int mOrderId;
	private String mAddCreditMessage;
	
	public void setVerificationCode(String verificationCode) {
		mVerificationCode = verificationCode;
	}
	
	public void setOrderId(int orderId) {
		mOrderId = orderId;
	}
	
	public void setCreditCardMessage(String addCreditMessage) {
		mAddCreditMessage = addCreditMessage;
	}
	
	public String getVerificationCode() {
		return mVerificationCode;
	}
	
	public int getOrderId() {
		return mOrderId;
	}
	
	public String getCreditCardMessage() {
		return mAddCreditMessage;
	}
}

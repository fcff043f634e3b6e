/*
 * Holds cancellation-fee settings: whether a credit card is mandatory, a current and a future
 * threshold, a policy URL and a seconds limit for waiving the fee for lateness. Both thresholds
 * are kept as integers, and the minute getters convert them to rounded strings by dividing by 60.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class CancellationFee implements Serializable
{
	private static final long	serialVersionUID	= 3764339630201246036L;
	private boolean				isCreditCardMandatory;
	private int					mThreshold;
	private int					mFutureThreshold;
	private String				mPolicyUrl;
	private int					mWaiveFeeForLateGreaterThanSeconds;

	public boolean isCreditCardMandatory()
	{
		return isCreditCardMandatory;
	}

	public void setCreditCardMandatory(boolean isCreditCardMandatory)
	{
		this.isCreditCardMandatory = isCreditCardMandatory;
	}

	/**
	 * @return Threshold in minutes.
	 */
	public String getThresholdMinutes()
	{
		// Dividing by 60.0 avoids integer division, and Math.round rounds halves up: 90 gives 1.5
		// and "2", 89 gives "1", 29 gives "0".
		return String.valueOf(Math.round(mThreshold / 60.0));
	}

	public int getThreshold()
	{
		return mThreshold;
	}

	public void setThreshold(int threshold)
	{
		this.mThreshold = threshold;
	}

	public int getFutureThreshold()
	{
		return mFutureThreshold;
	}

	public void setFutureThreshold(int futureThreshold)
	{
		this.mFutureThreshold = futureThreshold;
	}
	/**
	 * @return Future Threshold in minutes.
	 */
	public String getFutureThresholdMinutes()
	{
		// Uses the same rounding, so 150 gives 2.5 and becomes "3".
		return String.valueOf(Math.round(mFutureThreshold / 60.0));
	}

	public String getPolicyUrl()
	{
		return mPolicyUrl;
	}

	public void setPolicyUrl(String policyUrl)
	{
		this.mPolicyUrl = policyUrl;
	}

	public int getWaiveFeeForLateGreaterThanSeconds()
	{
		return mWaiveFeeForLateGreaterThanSeconds;
	}

	public void setWaiveFeeForLateGreaterThanSeconds(int waiveFeeForLateGreaterThanSeconds)
	{
		this.mWaiveFeeForLateGreaterThanSeconds = waiveFeeForLateGreaterThanSeconds;
	}
}

/*
 * Carries the outcome of an order-creation request: the order id, a reject type, an optional
 * outstanding balance, radar settings, error dialog content and a resource URL. Each value is
 * stored and read through plain accessors, and hasOutstandingBalance reports whether a balance
 * object is present.
 */
package com.veldevia.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure;
 * changing the fields changes that id and stops older serialized instances from loading.
 */
public class CreateOrderResponse implements Serializable
{
	/**
	 * Primitive fields stay 0 until set; the reference fields stay null.
	 */
	private int orderId;
	private OutstandingBalance outstandingBalance;
	private RadarSettings radarSettings;
	private ErrorDialogContent errorDialogContent;
	private String resourceUrl;
	private int rejectType;
	private boolean editDestination = false;

	public int getOrderId()
	{
		return orderId;
	}

	public void setOrderId(int orderId)
	{
		this.orderId = orderId;
	}

	public int getRejectType()
	{
		return rejectType;
	}

	public void setRejectType(int rejectType)
	{
		this.rejectType = rejectType;
	}

	public OutstandingBalance getOutstandingBalance()
	{
		return outstandingBalance;
	}

	public void setOutstandingBalance(OutstandingBalance outstandingBalance)
	{
		this.outstandingBalance = outstandingBalance;
	}

	public boolean hasOutstandingBalance()
	{
		// A null balance means none was attached to this response.
		return outstandingBalance != null;
	}

	public RadarSettings getRadarSettings()
	{
		return radarSettings;
	}

	public void setRadarSettings(RadarSettings radarSettings)
	{
		this.radarSettings = radarSettings;
	}

	public ErrorDialogContent getErrorDialogContent()
	{
		return errorDialogContent;
	}

	public void setErrorDialogContent(ErrorDialogContent errorDialogContent)
	{
		this.errorDialogContent = errorDialogContent;
	}

	public String getResourceUrl()
	{
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl)
	{
		this.resourceUrl = resourceUrl;
	}
}

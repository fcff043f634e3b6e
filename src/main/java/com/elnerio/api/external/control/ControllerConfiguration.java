package com.elnerio.api.external.control;

import android.content.Context;

/**
 * Encapsulates the basic configuration of the SDK. <br/>
 * This class is used by the other SDK calls.
 * Both the Controller and the PaymentMethod class receive a {@link ControllerConfiguration} instance.
 * 
 * <br/><br/>
 * <b>zoozServer</b> -
 * the server the SDK communicates with.
 * <br/><br/>
 * <b>programId</b> -
 * a unique Id of your application.
 * 
 * <br/><br/>
 * <b>context</b> - The current android application or activity that uses the SDK
 * 
 *
 */
public class ControllerConfiguration {
	/**
	 * the server the application should point to.
	 */
	public String zoozServer;
	/**
	 * a unique Id of the application.
	 */
	public String programId;
	public String paymentToken;
	/**
	 * The context is held by reference, so an Activity passed here stays reachable for as long as
	 * this object does.
	 */
	public Context context;

	/**
	 * @param zoozServer the server the application should point to
	 * @param programId a unique Id of the application
	 * @param context the current android application or activity
	 */
	public ControllerConfiguration(String zoozServer, String programId, String paymentToken, Context context) {
		// Values are stored as given with no checks, so any of them may be null.
		this.zoozServer = zoozServer;
		this.programId = programId;
		this.paymentToken = paymentToken;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getPaymentToken() {
		return paymentToken;
	}
	
	public String getProgramId() {
		return programId;
	}
	
	public String getZoozServer() {
		return zoozServer;
	}
	
	

}

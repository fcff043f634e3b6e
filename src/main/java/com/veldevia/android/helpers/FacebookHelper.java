/*
 * Sends analytics events to the Facebook app events SDK from one lazily created instance. The
 * private constructor initializes the SDK with the application context, turns on SDK debug logging
 * in debuggable builds, and builds a logger bound to the app ID from string resources. Each public
 * send method fills a Bundle with the stored server value plus event-specific parameters, then
 * hands it to one private method that writes a debug log line and logs the event. Call setServer
 * before sending, because every bundle reads the server field at the moment it is built. The
 * static attribution lookup queries a content provider and needs no instance.
 */
package com.veldevia.android.helpers;

import com.veldevia.android.legacy.GettApplication;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import unnamed.Logger;

public class FacebookHelper{

	/**
	 * Holds the object made on the first getInstance call; every later call returns it.
	 */
	private static FacebookHelper _instance;
	private AppEventsLogger appEventsLogger;
	/**
	 * Read into every event bundle under "Server"; it stays null until setServer runs, so earlier
	 * events carry a null value.
	 */
	private String server;
	/**
	 * Content provider that getAttributionId queries for the "aid" column.
	 */
	public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

	/**
	 * Returns the "aid" value of the first row, or null when the query returns no cursor, returns
	 * no rows or throws; the cursor is closed in the finally block in every case.
	 */
	public static String getAttributionId(ContentResolver contentResolver) {
		String attributionId = null;
		Cursor c = null;

		try {
			String[] projection = {"aid"};
			c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
			if (c != null && c.moveToFirst()) {
				// Any exception thrown while reading the column is caught below and leaves the
				// result null.
				attributionId = c.getString(c.getColumnIndex("aid"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return attributionId;
	}

	/**
	 * Private so that instances come only from getInstance, which keeps a single SDK logger.
	 */
	private FacebookHelper(){
		// The SDK must be initialized before AppEventsLogger.newLogger runs further down.
		FacebookSdk.sdkInitialize(GettApplication.getContext());
		// Verbose SDK output and app-event logging are switched on only for debuggable builds.
		if(GettApplication.getInstance().isDebuggable()){
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
		appEventsLogger = AppEventsLogger.newLogger(GettApplication.getContext(),
				GettApplication.getContext().getString(R.string.FacebookAppID));
	}

	/**
	 * The first call also runs the SDK setup in the constructor, so the first send should not come
	 * before it.
	 */
	public static FacebookHelper getInstance(){
		if(_instance == null)
			_instance = new FacebookHelper();
		return _instance;
	}

	/**
	 * Affects only events built after this call; bundles already sent keep the old value.
	 */
	public void setServer(String server){
		this.server = server;
	}

	public void sendTourCompletion(int lastTourPage){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		bundle.putInt("Last_Tour_Screen", lastTourPage);
		// The tour completion is reported under the SDK's standard tutorial-completion event name.
		logAndSendFacebookSdkEvent("fb_mobile_tutorial_completion", bundle);

	}

	public void sendRegistrationStart(){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		logAndSendFacebookSdkEvent("fb_mobile_level_achieved", bundle);
	}

	public void sendRegistrationEnd(){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		logAndSendFacebookSdkEvent("fb_mobile_complete_registration", bundle);
	}

	/**
	 * Booleans are sent in two forms: Is_FTR and Is_Future_Booking become ints 1 or 0, while the
	 * other flags become labels. For example, isCompany true with isCompanyRide false gives
	 * "business user" and "private ride". paymentType is turned into a name through
	 * Enums.PaymentType.
	 */
	public void sendOrderCreation(String loyaltyStatus, boolean isCompanyRide, int paymentType, boolean isFTR,
							   String carClass, boolean isCompany, boolean isFixedPrice, boolean isFutureTime){
		Bundle bundle = new Bundle();

		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);
		bundle.putString("Ride_Type", rideTypeToValue(isCompanyRide));
		bundle.putString("Payment_Type", Enums.PaymentType.getPaymentTypeName(paymentType));
		bundle.putInt("Is_FTR", isFTR ? 1 : 0);
		bundle.putString("Is_Fixed_Price", fixedPriceToValue(isFixedPrice));
		bundle.putString("Car_Class", carClass);
		bundle.putInt("Is_Future_Booking", isFutureTime ? 1 : 0);

		logAndSendFacebookSdkEvent("fb_mobile_initiated_checkout", bundle);
	}

	private String rideTypeToValue(boolean isCompanyRide) {
		return isCompanyRide ? "business ride" : "private ride";
	}

	private String userTypeToValue(boolean isCompany) {
		return isCompany ? "business user" : "private user";
	}

	private String fixedPriceToValue(boolean isFixedPrice){
		return isFixedPrice ? "FP:Yes" : "FP:No";
	}

	/**
	 * Builds the same parameter set as sendOrderCreation and differs only in the event name.
	 */
	public void sendRideCanceled(String loyaltyStatus, boolean isCompanyRide, int paymentType, boolean isFTR,
								   String carClass, boolean isCompany, boolean isFixedPrice, boolean isFutureTime){
		Bundle bundle = new Bundle();

		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);
		bundle.putString("Ride_Type", rideTypeToValue(isCompanyRide));
		bundle.putString("Payment_Type", Enums.PaymentType.getPaymentTypeName(paymentType));
		bundle.putInt("Is_FTR", isFTR ? 1 : 0);
		bundle.putString("Is_Fixed_Price", fixedPriceToValue(isFixedPrice));
		bundle.putString("Car_Class", carClass);
		bundle.putInt("Is_Future_Booking", isFutureTime ? 1 : 0);

		logAndSendFacebookSdkEvent("fb_mobile_spent_credits", bundle);
	}

	/**
	 * Same parameters as sendOrderCreation, logged under the search event name.
	 */
	public void sendRideRejected(String loyaltyStatus, boolean isCompanyRide, int paymentType, boolean isFTR,
								   String carClass, boolean isCompany, boolean isFixedPrice, boolean isFutureTime){
		Bundle bundle = new Bundle();

		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);
		bundle.putString("Ride_Type", rideTypeToValue(isCompanyRide));
		bundle.putString("Payment_Type", Enums.PaymentType.getPaymentTypeName(paymentType));
		bundle.putInt("Is_FTR", isFTR ? 1 : 0);
		bundle.putString("Is_Fixed_Price", fixedPriceToValue(isFixedPrice));
		bundle.putString("Car_Class", carClass);
		bundle.putInt("Is_Future_Booking", isFutureTime ? 1 : 0);

		logAndSendFacebookSdkEvent("fb_mobile_search", bundle);
	}

	/**
	 * Sends only server, user type and loyalty status.
	 */
	public void sendCreditCardInsertion(boolean isCompany, String loyaltyStatus){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);

		logAndSendFacebookSdkEvent("fb_mobile_add_payment_info", bundle);
	}

	public void sendCouponInsertion(boolean isCompany, String loyaltyStatus){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);

		logAndSendFacebookSdkEvent("fb_mobile_add_to_cart", bundle);
	}

	/**
	 * Order parameters plus two int fields: the tip and the driver rating.
	 */
	public void sendRateDriver(String loyaltyStatus, boolean isCompanyRide, int paymentType, boolean isFTR,
								   String carClass, boolean isCompany, boolean isFixedPrice, boolean isFutureTime, int tip, int rating){
		Bundle bundle = new Bundle();

		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);
		bundle.putString("Ride_Type", rideTypeToValue(isCompanyRide));
		bundle.putString("Payment_Type", Enums.PaymentType.getPaymentTypeName(paymentType));
		bundle.putInt("Is_FTR", isFTR ? 1 : 0);
		bundle.putString("Is_Fixed_Price", fixedPriceToValue(isFixedPrice));
		bundle.putString("Car_Class", carClass);
		bundle.putInt("Is_Future_Booking", isFutureTime ? 1 : 0);
		bundle.putInt("Tip", tip);
		bundle.putInt("Driver_Rating", rating);

		logAndSendFacebookSdkEvent("fb_mobile_rate", bundle);
	}

	/**
	 * A friend invite is logged under the wishlist event name with the short parameter set.
	 */
	public void sendFriendInvited(boolean isCompany, String loyaltyStatus){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);

		logAndSendFacebookSdkEvent("fb_mobile_add_to_wishlist", bundle);
	}

	/**
	 * A share is logged under the achievement-unlocked event name with the short parameter set.
	 */
	public void sendShareEvent(boolean isCompany, String loyaltyStatus){
		Bundle bundle = new Bundle();
		bundle.putString("Server", server);
		bundle.putString("User_Type", userTypeToValue(isCompany));
		bundle.putString("Loyalty_Status", loyaltyStatus);

		logAndSendFacebookSdkEvent("fb_mobile_achievement_unlocked", bundle);
	}

	/**
	 * Single exit point for every send method, so the debug log line always matches what is passed
	 * to logEvent.
	 */
	private void logAndSendFacebookSdkEvent(String eventName, Bundle bundle){
		Logger.d("FacebookHelper", "Facebook Sdk Event - " + eventName);
		appEventsLogger.logEvent(eventName, bundle);
	}
}

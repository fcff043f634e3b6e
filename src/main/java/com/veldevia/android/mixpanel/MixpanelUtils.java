/*
 * Maps app state into label strings for analytics events and keeps a few tracking values between
 * calls. One shared instance, reached through getInstance, holds in-memory flags such as cancel
 * status, rejection and destination mode. Timestamps, tour page and launcher source persist in the
 * private "mx_pref.dat" preferences. Some getters have side effects: reading the launcher source
 * resets it, and reading the pickup-screen duration restarts the order-creation timer, so call
 * order matters.
 */
package com.veldevia.android.mixpanel;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.TimeUtils;
import com.google.android.gms.location.LocationSettingsStates;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MixpanelUtils {
	
		
	/**
	 * Created when the class loads, so getInstance never returns null and all callers share the
	 * in-memory flags below.
	 */
	private static MixpanelUtils _instance = new MixpanelUtils();
	private String cancelStatus;
	private boolean isOrderRejected;
	private boolean isTryWithDifferentClass;
	private boolean favoriteButtonClicked;
	private  int mCurrentMode;

	/**
	 * Labels which providers to suggest enabling; for example, GPS unavailable with network
	 * available gives "GPS only". When both are available it still returns "Network only", since
	 * the last branch takes every remaining case.
	 */
	public static String buildLocationAccuracySuggestion(
			boolean isGpsAvailable, boolean isNetworkAvailable) {
		String suggestion = null;

		if (!isGpsAvailable && !isNetworkAvailable) {
			suggestion = "GPS & Network";
		} else if (!isGpsAvailable) {
			suggestion = "GPS only";
		} else {
			suggestion = "Network only";
		}

		return suggestion;
	}

	/**
	 * Screen ids other than 1, 5 and 6 return null.
	 */
	public String getSourceByScreenId(int screenId) {
		String rideSource = null;
		switch (screenId) {
		case 1:
			rideSource = "Order Details";
			break;
		case 5:
			rideSource = "Search screen";
			break;
		case 6:
			rideSource = "Favorite Screen";
			break;
		}

		return rideSource;
	}

	public boolean isFavoriteButtonClicked() {
		return favoriteButtonClicked;
	}

	public void setFavoriteButtonClicked(boolean favoriteButtonClicked) {
		this.favoriteButtonClicked = favoriteButtonClicked;
	}

	/**
	 * Buckets accuracy into a label: 0 gives "no value", 299.9 gives "lower than 300", 500 gives
	 * "300-500", 500.5 gives "501-800", and 1200.1 gives "higher than 1200".
	 */
	public String accuracyToRange(float accuracy) {

		String vaccuracy = null;

		if (accuracy == 0)
			vaccuracy = "no value";
		else if (accuracy < 300)
			vaccuracy = "lower than 300";
		else if (accuracy <= 500)
			vaccuracy = "300-500";
		else if (accuracy <= 800)
			vaccuracy = "501-800";
		else if (accuracy <= 1200)
			vaccuracy = "801-1200";
		else
			vaccuracy = "higher than 1200";
		return vaccuracy;
	}


	/**
	 * Returns "Null" for null states and also when neither provider is usable, since no branch
	 * matches that case.
	 */
	public String getAvailableProviders(LocationSettingsStates states) {
		String availableProviders = "Null";

		if (states != null) {
			if (states.isGpsUsable() && states.isNetworkLocationUsable())
				availableProviders = "GPS & Network";
			else if (states.isGpsUsable()
					&& !states.isNetworkLocationUsable())
				availableProviders = "GPS only";
			else if (!states.isGpsUsable()
					&& states.isNetworkLocationUsable())
				availableProviders = "Network only";
        }
		return availableProviders;
	}

	public static MixpanelUtils getInstance() {
		return _instance;
	}

	private SharedPreferences getPrefsInstance() {
		return GettApplication.getContext().getSharedPreferences(
				"mx_pref.dat", Context.MODE_PRIVATE);
	}

	public int getTourPage() {
		return getPrefsInstance().getInt("TOUR_PAGE", 0);
	}

	public void setTourPage(int page) {
		SharedPreferences.Editor edit = getPrefsInstance().edit();
		edit.putInt("TOUR_PAGE", page);
		edit.commit();
	}

	public void setSourceLauncher(String sourceLauncher) {
		SharedPreferences.Editor edit = getPrefsInstance().edit();
		edit.putString("LAUNCHER", sourceLauncher);
		edit.commit();
	}

	/**
	 * Reading consumes the value: after returning the stored launcher it writes "Organic" back, so
	 * a second call returns "Organic" unless setSourceLauncher ran in between.
	 */
	public String getSourceLauncher() {
		String source = getPrefsInstance().getString("LAUNCHER", "Organic");
		setSourceLauncher("Organic");
		return source;
	}

	/**
	 * Uses the same key as setPickupScreenAppear, so both timers share one stored start time.
	 */
	private void setOrderCreationDuration() {
		SharedPreferences.Editor edit = getPrefsInstance().edit();
		edit.putLong("PICKUP_SCREEN_DURATION", TimeUtils.getCalendar().getTimeInMillis());
		edit.commit();
	}

	/**
	 * Whole minutes since the stored start; with nothing stored the default is about now, giving
	 * roughly 0. For example, 150000 ms elapsed gives 150000/1000/60 = 2.
	 */
	public long getOrderCreationDuration() {
		return (TimeUtils.getCalendar().getTimeInMillis() - getPrefsInstance()
				.getLong("PICKUP_SCREEN_DURATION", System.currentTimeMillis()))/1000/60;
	}

	public void setPickupScreenAppear() {
		SharedPreferences.Editor edit = getPrefsInstance().edit();
		edit.putLong("PICKUP_SCREEN_DURATION", TimeUtils.getCalendar().getTimeInMillis());
		edit.commit();
	}

	/**
	 * Returns whole seconds since the stored start, then resets it to now, so a later
	 * getOrderCreationDuration measures minutes from this read.
	 */
	public long getPickupScreenAppear() {
		long duration = (TimeUtils.getCalendar().getTimeInMillis() - getPrefsInstance()
				.getLong("PICKUP_SCREEN_DURATION", System.currentTimeMillis())) / 1000;
		setOrderCreationDuration();
		return duration;
	}

	/**
	 * Matching ignores case, null gives "Unknown", and Pending and Routing both give "Radar".
	 */
	public String getState(String clearState) {		
		if ("Confirmed"
				.equalsIgnoreCase(clearState)) {
			return "Taxi Arriving";
		} else if ("Pending"
				.equalsIgnoreCase(clearState) || "Routing"
					.equalsIgnoreCase(clearState)) {
			return "Radar";
		} else if ("Waiting"
				.equalsIgnoreCase(clearState)) {
			return "Taxi is Here";
		} else if ("Delayed"
				.equalsIgnoreCase(clearState)) {
			return "Future Order";
		}else{
			return "Unknown";
		}
	}

	public String getCurrentDate() {
		// Minute precision with a numeric zone offset such as +0200; a new formatter in the
		// default locale is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
		return sdf.format(TimeUtils.getCalendar().getTime());
	}

	public String getDate(long rideTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
		return sdf.format(new Date(rideTime));
	}

	/**
	 * Empty input gives null. Urls containing -qa, -pp, -automation or -scrum, or with an explicit
	 * port, count as "QA"; otherwise the Settings country code is used, with "IS" reported as
	 * "IL". A malformed url only skips the port check.
	 */
	public String getServerType(final String baseUrl) {
		String serverType = null;

		if (!TextUtils.isEmpty(baseUrl)) {

			URL domain = null;
			try {
				domain = new URL(baseUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			if (baseUrl.contains("-qa") || baseUrl.contains("-pp")
					|| baseUrl.contains("-automation")
					|| baseUrl.contains("-scrum")
					|| (domain != null && domain.getPort() != -1)) {
				serverType = "QA";
			} else {
				serverType = Settings.getInstance().getCountryCode();
				if (serverType != null
						&& "IS".equalsIgnoreCase(serverType.trim())) {
					serverType = "IL";
				}
			}
		}

		return serverType;
	}

	/**
	 * Language codes is, he and iw are all reported as "he"; other codes pass through.
	 */
	public String getOsLanguage() {
		String local;
		local = Locale.getDefault().getLanguage();
		if (local.equalsIgnoreCase("is") || local.equalsIgnoreCase("he") || local.equalsIgnoreCase("iw")) {
			local = "he";
		}
		return local;
	}

	/**
	 * Fills %s with the upper-cased country code; with no country code the placeholder is removed,
	 * so "Order %s" becomes "Order ".
	 */
	public String addCountryToProp(String eventPropValue) {

		String cc = Settings.getInstance().getCountryCode();
		if (TextUtils.isEmpty(cc)) {
			return eventPropValue.replace("%s", "");
		}

		return String
				.format(eventPropValue, Settings.getInstance()
						.getCountryCode().toUpperCase());
	}

	public void setCancelState(String cancelState) {
		cancelStatus = getState(cancelState);
	}

	public String getCancelStatus() {
		return cancelStatus;
	}
	
	public void setOrderRejected(boolean rejected ) {
		isOrderRejected = rejected;
	}
	
	public boolean isOrderRejected() {
		return isOrderRejected;
	}

	public void setTryWithDifferentClass(boolean isTryWithDifferentClass) {
		this.isTryWithDifferentClass = isTryWithDifferentClass;
	}

	public boolean isTryWithDifferentClass() {
		return isTryWithDifferentClass;
	}

	/**
	 * Writes the current time only while the stored value is 0, so later calls keep the first
	 * timestamp.
	 */
	public void setFirstSeen() {
		if (getFirstSeen() == 0) {
			SharedPreferences.Editor edit = getPrefsInstance().edit();
			edit.putLong("FIRST_SEEN", System.currentTimeMillis());
			edit.commit();
		}
	}

	public long getFirstSeen() {
		return getPrefsInstance()
				.getLong("FIRST_SEEN", 0);
	}

	public void setAddDestinationSource(int currentMode) {
		mCurrentMode = currentMode;
	}

	/**
	 * Mode 1 gives "Radar" and 3 gives "Taxi on the way"; every other value, including the default
	 * 0 before any set, gives "On board".
	 */
	public String getAddDestinationSource() {
		String source = null;
		
		if (mCurrentMode == 1) {
			source = "Radar";
		} else {
			if (mCurrentMode == 3) {
				source = "Taxi on the way";
			} else {
				source = "On board";
			}
		}
		
		return source;
	}

	public String getRideInfoSource (int screen) {
		String source = null;
		if (screen == 6) {
			source = "On board";
		} else {
			source = "Driver arriving";
		}
		return source;
	}

	/**
	 * Any position besides 0 and 1, negatives included, gives "All".
	 */
	public String getOrderTypeName(int position) {
		String result = null;
		switch (position) {
		case 0:
			result = "Private";
			break;
		case 1:
			result = "Business";
			break;
		default:
			result = "All";
			break;
		} 
		return result;
	}
}

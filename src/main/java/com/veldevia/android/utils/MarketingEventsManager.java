/*
 * Shows a marketing page at most once per event code until that code is cleared. placeEvent marks
 * the code in _occurredEvents, looks up a URL for it in the marketing-events map from Settings,
 * and, if the once-a-day rule allows, adds a MarketingFragment carrying the URL and the code to
 * the activity's marketing container. One lazily created instance holds the marks, and resetAll or
 * reset clears them so a code can fire again.
 */
package com.veldevia.android.utils;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.marketing.MarketingFragment;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

import java.util.Arrays;
import java.util.HashMap;

public class MarketingEventsManager {

	/**
	 * Set on the first getInstance call and reused afterwards.
	 */
	private static MarketingEventsManager _instance;

	private final int MIN_CODE = 1;
	private final int MAX_CODE = 6;
	/**
	 * Slot eventCode - 1 holds 1 once that code has fired and 0 otherwise, so codes 1..6 map to
	 * indexes 0..5.
	 */
	private int[] _occurredEvents = new int[MAX_CODE];
	
	private MarketingEventsManager() {
		resetAll();
	}
	
	public static MarketingEventsManager getInstance() {
		if (_instance == null) {
			_instance = new MarketingEventsManager();
		}
		return _instance;
	}
	
	public void placeEvent(Activity activity, int eventCode) {
		if (eventCode >= MIN_CODE && eventCode <= MAX_CODE) {
			if (_occurredEvents[eventCode - 1] != 1) {
				// The code is marked before the URL lookup, so it stays blocked until reset even
				// when no URL exists or the popup is suppressed.
				_occurredEvents[eventCode - 1] = 1;
				HashMap<String, String> events = Settings.getInstance().getMarketingEvents();
				if (events != null && (!DisplayUtils.isAutomationBuild())) {
					String eventUrl = events.get(String.valueOf(eventCode));

					// True when the once-a-day setting is off, or when it is on and today's start
					// differs from the stored shown-at day; nothing here updates that stored day.
					boolean isRootView = (Settings.getInstance().isShowMarketingPopupOnceADay() && TimeUtils.startOfDay(System.currentTimeMillis()) != AppProfile.getInstance().getMarketingPopupShownAt()) ||
							!Settings.getInstance().isShowMarketingPopupOnceADay();

					if (eventUrl != null && isRootView) {
						// The activity is cast to AppCompatActivity, and the fragment is added to
						// marketing_container with a back-stack entry.
						Fragment fragment = Fragment.instantiate(activity, MarketingFragment.class.getName());
						Bundle args = new Bundle();
						args.putSerializable("PARAM_URL", eventUrl);
						args.putInt("PARAM_EVENT_TRIGGER", eventCode);
						fragment.setArguments(args);
						
						((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction()
								.add(R.id.marketing_container, fragment, "MarketingFragment")
								.addToBackStack("MarketingFragment").commit();
					}
				}
			}
		}
	}

	public void resetAll() {
		Arrays.fill(_occurredEvents, 0);
	}
	
	public void reset(int eventCode) {
		// Codes outside 1..6 are ignored.
		if (eventCode >= MIN_CODE && eventCode <= MAX_CODE) {
			_occurredEvents[eventCode - 1] = 0;
		}
	}
	
}

/*
 * Hosts the address search fragment and converts its choices into activity results. setupContent
 * reuses the fragment found by tag or creates it with the launch extras, and it logs screen-open
 * analytics only on a fresh start. Geocode selections go through buildResultIntent, which logs the
 * choice and packs the geocode and type. Favorites are first given a type label and sent back
 * through the fragment. Skip and exit return a flag extra instead, and a RESULT_OK for request 40
 * is forwarded unchanged to the caller.
 */
package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.search.SearchFragment;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;

import unnamed.AnalyticsTracker;
import unnamed.DivisionListener;
import unnamed.SearchHostActivity;

public class SearchAddressActivity extends LegacyBaseMapActivity implements SearchHostActivity, DivisionListener {

	public SearchFragment searchFragment;

	@Override
	public void onMapReady() {

	}

	@Override
	public void setupContent(Bundle savedInstanceState) {
		setContentView(R.layout.search_address_activity);

		// Looking up by tag first avoids adding a second fragment when the activity is recreated
		// and the fragment manager has already restored the old one.
		searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("GT/SearchMainFragment");
		if (searchFragment == null) {
			searchFragment = new SearchFragment();
			searchFragment.setArguments(getIntent().getExtras());
			// The transaction goes on the back stack under the same tag. It is committed even
			// after state is saved, so it doesn't throw if the activity is already stopped.
			getSupportFragmentManager().beginTransaction().addToBackStack("GT/SearchMainFragment")
					.add(R.id.search_fragment_container, searchFragment, "GT/SearchMainFragment")
					.commitAllowingStateLoss();
		}

		// A null bundle means a first launch rather than a recreation, so the open events are
		// logged once per visit.
		if (savedInstanceState == null) {
			AnalyticsTracker.getInstance().trackSearchScreenOpened();
			if (isEditAddressDestination())
				AnalyticsTracker.getInstance().trackEditDestinationOpened();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request 40 passes its data straight through as this activity's
		// own result and closes without an animation.
		if (requestCode == 40 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finishWithoutTransition();
		}
	}

	@Override
	public void onBackPressed() {
		if (isNavigationLocked()) return;
		searchFragment.handleBackPress();
	}

	@Override
	public void closeScreen() {
		finish();
	}

	@Override
	public void onGeocodeSelected(Geocode geocode, String type) {
		setResult(RESULT_OK, buildResultIntent(geocode, type));
		finishWithoutTransition();
	}

	@NonNull
	public final Intent buildResultIntent(Geocode geocode, String type) {
		AnalyticsTracker.getInstance().trackAddressSelected(type);

		// Validity is logged only in the mandatory-destination flow, and outside it neither event
		// fires.
		if (isMandatoryDestination() && geocode.isValid())
			AnalyticsTracker.getInstance().trackMandatoryDestinationValid();
		else if (isMandatoryDestination() && !geocode.isValid())
			AnalyticsTracker.getInstance().trackMandatoryDestinationInvalid();

		Intent data = new Intent();
		data.putExtra("PARAM_GEOCODE", geocode);
		data.putExtra("PARAM_TYPE", type);
		return data;
	}

	@Override
	public void onSkipSearchDestination() {
		Intent data = new Intent();
		data.putExtra("PARAM_SKIP_SEARCH_DESTINATION_FLOW", true);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onExitSearchDestination() {
		Intent data = new Intent();
		data.putExtra("PARAM_EXIT_SEARCH_DESTINATION_FLOW", true);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onGeocodeSelected(Geocode geocode, String type, boolean isSearchOnMap) {
		Intent data = buildResultIntent(geocode, type);
		data.putExtra("PARAM_IS_SEARCH_ON_MAP", isSearchOnMap);
		setResult(RESULT_OK, data);
		finishWithoutTransition();
	}

	@Override
	public void onFavoriteSelected(FavoriteGeocode favoriteGeocode) {
		String type;
		// Type 1 maps to the Home label, 2 to Work and any other value to Other, each followed by
		// " (search)"; for example, 2 gives "Favorite Work (search)".
		switch (favoriteGeocode.getFavoriteType()) {
			case 1:
				type = "Favorite Home" + " (search)";
				break;

			case 2:
				type = "Favorite Work" + " (search)";
				break;

			default:
				type = "Favorite Other" + " (search)";
				break;
		}

		// The result is not built here: the labelled favorite is passed to the fragment's own
		// geocode selection.
		searchFragment.onGeocodeSelected(favoriteGeocode, type);
	}

	public final void finishWithoutTransition() {
		finish();
		// Clearing the window animations and the pending transition right after finish makes the
		// screen close with no exit animation.
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
	}

	public final boolean isEditAddressDestination() {
		// Both flag checks return false when the intent has no extras or the flag is absent.
		return getIntent().getExtras() != null && getIntent()
				.getExtras().getBoolean("PARAM_EDIT_ADDRESS_DESTINATION", false);
	}

	public final boolean isMandatoryDestination() {
		return getIntent().getExtras() != null && getIntent()
				.getExtras().getBoolean("PARAM_IS_MANDATORY_DESTINATION_FLOW", false);
	}
}

/*
 * Shows the address search fragment and turns its callbacks into an activity result for the
 * caller. A chosen geocode, whether from the list, the map or a favorite routed back through the
 * fragment, is wrapped with its origin label under PARAM_GEOCODE and PARAM_TYPE, and the origin
 * and mandatory-destination exactness are tracked. After a choice the activity then closes with no
 * transition animation. Leaving or skipping the destination flow is reported as RESULT_OK with a
 * boolean flag. A RESULT_OK from request code 40 is forwarded unchanged. Flags such as
 * edit-destination and mandatory-destination are read from the launching intent's extras, which
 * also become the fragment's arguments.
 */
package com.veldevia.android.activities.order;

import android.content.Intent;
import android.os.Bundle;

import com.veldevia.android.R;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.AnalyticsTracker;
import com.veldevia.android.fragments.favorites.IFavoriteList;
import unnamed.SearchMainListener;
import unnamed.SearchMainFragment;

public class SearchAddressActivity extends BaseActivity implements IFavoriteList, SearchMainListener {
    /**
     * Set in onCreateActivity and then used by onBackPressed and onFavoriteSelected, which
     * therefore rely on creation having run.
     */
    SearchMainFragment searchFragment;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.search_address_activity);

        SessionManager.getInstance().register(this);

        // Looking up by tag first reuses a fragment restored after recreation instead of adding a
        // second copy; only a newly made one receives the intent extras.
        searchFragment = (SearchMainFragment)getSupportFragmentManager().findFragmentByTag("GT/SearchMainFragment");
        if (searchFragment == null) {
            searchFragment = new SearchMainFragment();
            searchFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved.
            getSupportFragmentManager().beginTransaction().addToBackStack("GT/SearchMainFragment").add(R.id.search_fragment_container, searchFragment, "GT/SearchMainFragment").commitAllowingStateLoss();
        }

        // Open events are tracked only on first creation, so a restore from saved state, such as
        // after rotation, does not count again.
        if (savedInstanceState == null) {
            AnalyticsTracker.getInstance().trackSearchOpened();

            if (isEditAddressDestination()) {
                AnalyticsTracker.getInstance().trackEditDestinationOpened();
            }
        }
    }

    @Override
    protected void onDetach() {
        SessionManager.getInstance().unregister(this);
    }

    @Override
    public void onAddressSelected(Geocode geocode, String origin) {
        setResult(RESULT_OK, buildResultIntent(geocode, origin));
        finishWithoutAnimation();
    }

    @Override
    public void onAddressSelectedOnMap(Geocode geocode, String origin, boolean markerMoved) {
        Intent resultIntent = buildResultIntent(geocode, origin);
        // Adds to the normal result whether the marker was moved on the map.
        resultIntent.putExtra("PARAM_IS_SEARCH_ON_MAP", markerMoved);

        setResult(RESULT_OK, resultIntent);
        finishWithoutAnimation();
    }

    private Intent buildResultIntent(Geocode geocode, String origin) {
        AnalyticsTracker.getInstance().trackAddressOrigin(origin);

        // Exactness is tracked only in the mandatory destination flow: a valid geocode counts as
        // exact, an invalid one as not exact, and outside that flow neither event fires.
        if (isMandatoryDestinationFlow() && geocode.isValid()) {
            AnalyticsTracker.getInstance().trackMandatoryDestinationExact();
        } else if (isMandatoryDestinationFlow() && !geocode.isValid()) {
            AnalyticsTracker.getInstance().trackMandatoryDestinationNotExact();
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("PARAM_GEOCODE", geocode);
        resultIntent.putExtra("PARAM_TYPE", origin);
        return resultIntent;
    }

    @Override
    public void onExitSearchDestinationFlow() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("PARAM_EXIT_SEARCH_DESTINATION_FLOW", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onSkipSearchDestinationFlow() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("PARAM_SKIP_SEARCH_DESTINATION_FLOW", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        searchFragment.handleBack();
    }

    @Override
    public void onSearchClosed() {
        finish();
    }

    /**
     * Zeroing the window animations and calling overridePendingTransition(0, 0) right after finish
     * makes the close play no transition.
     */
    private void finishWithoutAnimation() {
        finish();
        getWindow().setWindowAnimations(0);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or a non-OK result is ignored, and the activity stays open.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finishWithoutAnimation();
        }
    }

    @Override
    public void onFavoriteSelected(FavoriteGeocode geocode) {
        String origin;
        // Maps the favorite type to an origin label, e.g. type 2 gives "Favorite Work (search)";
        // any type other than 1 or 2 falls to "Favorite Other".
        switch (geocode.getType()) {
            case 1:
                origin = "Favorite Home";
                break;
            case 2:
                origin = "Favorite Work";
                break;
            default:
                origin = "Favorite Other";
                break;
        }

        origin += " (search)";
        // The favorite is not set as the result here but passed to the fragment's selectGeocode
        // with that label.
        searchFragment.selectGeocode(geocode, origin);
    }

    private boolean isEditAddressDestination() {
        // A missing extras bundle or an absent key both count as false; isMandatoryDestinationFlow
        // follows the same rule.
        return getIntent().getExtras() != null && getIntent().getExtras().getBoolean("PARAM_EDIT_ADDRESS_DESTINATION", false);
    }

    private boolean isMandatoryDestinationFlow() {
        return getIntent().getExtras() != null && getIntent().getExtras().getBoolean("PARAM_IS_MANDATORY_DESTINATION_FLOW", false);
    }
}

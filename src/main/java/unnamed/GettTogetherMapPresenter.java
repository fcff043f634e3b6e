package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.UserLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Presenter of the gett-together map screen: it takes the location the screen was opened with (the
 * launch extra), sets the map up and centres it there, asks the division picker for the classes at
 * that place, runs the lines picker while the screen is started, and handles the screen's buttons,
 * menu and results.
 */
public class GettTogetherMapPresenter implements GettTogetherMapContractPresenter {

    /** The launch extra GettTogetherActivity.launch puts the user's location under (key as written there). */
    public static final String PARAM_USER_LOCATION = "PARAM_USER_LOCUTION_GETT_TOGETHER";
    private static final String STATE_LOCATION = "GETT_TOGETHER_MAP_LOCATION";
    /** The request code AddCreditCardActivity answers with. */
    private static final int REQUEST_ADD_CREDIT_CARD = 1200;

    private final GettTogetherMapContractView view;
    private final GettTogetherUtils.Dependencies dependencies;
    private final ScreenConfig screenConfig = new ScreenConfig();

    private Location location;
    private GoogleMap googleMap;

    public GettTogetherMapPresenter(GettTogetherMapContractView view, GettTogetherUtils.Dependencies dependencies) {
        this.view = view;
        this.dependencies = dependencies;
    }

    @Override
    public void init(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_LOCATION) instanceof Location) {
            location = (Location) savedInstanceState.getSerializable(STATE_LOCATION);
        } else {
            readLocation(intent);
        }
    }

    private void readLocation(Intent intent) {
        Serializable extra = intent != null ? intent.getSerializableExtra(PARAM_USER_LOCATION) : null;
        if (extra instanceof Location) {
            location = (Location) extra;
        }
    }

    /** The launch location; else the last known user location; null when neither is known. */
    private LatLng currentLatLng() {
        if (location != null && location.hasCoordinates()) {
            return location.toLatLng();
        }
        UserLocation last = dependencies.appHolder.getLastLocation();
        return last != null ? last.toLatLng() : null;
    }

    @Override
    public void onViewCreated() {
        view.initPickers(true, true, null);
    }

    @Override
    public void onMapViewCreated() {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        view.setupGoogleMap(googleMap, false);
        showLocation(false);
    }

    /** Centres the map on the current place (animated or not) and asks for the classes there. */
    private void showLocation(boolean animate) {
        LatLng latLng = currentLatLng();
        if (latLng == null || googleMap == null) {
            return;
        }
        if (animate) {
            view.animateToLocation(latLng);
        } else {
            view.moveToLocation(latLng);
        }
        view.updateDivisionLocation(latLng, true);
    }

    @Override
    public void onStart(Intent intent) {
        view.startLinesPresenter();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        view.stopLinesPresenter();
    }

    @Override
    public void onDestroy() {
        googleMap = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        readLocation(intent);
        showLocation(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (location != null) {
            outState.putSerializable(STATE_LOCATION, location);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_LOCATION) instanceof Location) {
            location = (Location) savedInstanceState.getSerializable(STATE_LOCATION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_CREDIT_CARD && resultCode == Activity.RESULT_OK) {
            view.refreshCreditCard();
        }
    }

    @Override
    public void onBackPressed() {
        view.closeScreen();
    }

    /** Back to where the rider is: the last known user location (the launch location when none). */
    @Override
    public void onLocateClicked() {
        UserLocation last = dependencies.appHolder.getLastLocation();
        if (last != null) {
            location = new Location(last.toLatLng());
        }
        showLocation(true);
    }

    /** The help button shows the screen's hint bubble, or hides it when shown. */
    @Override
    public void onHelpClicked() {
        view.setIndicationBubbleVisibility(view.isIndicationBubbleVisible() ? View.GONE : View.VISIBLE);
    }

    /** Nothing waits for the division picker's restore here. */
    @Override
    public void onPickerRestored() {
    }

    /** No screen state loads data for this screen, so nothing arrives here. */
    @Override
    public void onStateData(Object data) {
    }

    @Override
    public ScreenConfig getScreenConfig() {
        return screenConfig;
    }

    @Override
    public Menu prepareMenu(Menu menu) {
        return menu;
    }

    /** The toolbar's up button closes the screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            view.closeScreen();
            return true;
        }
        return false;
    }
}

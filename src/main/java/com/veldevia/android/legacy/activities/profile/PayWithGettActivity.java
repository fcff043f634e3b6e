/*
 * Hosts a three-screen flow in one fragment container: a driver selector list, a driver id entry
 * screen and a driver connection screen. The fragments report user actions through the callback
 * interfaces this activity implements, and it forwards them to the presenter. The presenter
 * decides the mode and calls back the show methods, each of which sets the toolbar title and
 * replaces the container content under a fixed tag. Back presses go first to the base class
 * handler, then to the presenter, and a successful connection posts a driver-connected ride event
 * and closes the activity.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.streethail.DriverConnectionFragment;
import com.veldevia.android.legacy.fragments.streethail.DriverIdFragment;
import com.veldevia.android.legacy.fragments.streethail.DriverSelectorFragment;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.managers.ride.RideEvents;

import unnamed.DriverConnectionCallback;
import unnamed.DriverIdListener;
import unnamed.DriverSelectorCallback;
import unnamed.DrawableResolver;
import unnamed.PayWithGettContract;
import unnamed.PayWithGettView;
import unnamed.ViewTransitions;

public class PayWithGettActivity extends LegacyBaseMapActivity implements DriverConnectionCallback, DriverIdListener, DriverSelectorCallback, PayWithGettView {

    public PayWithGettContract presenter;
    public Toolbar toolbar;

    /**
     * Starts the flow with an origin type that the presenter reads from the intent. An origin of 1
     * together with a stored street hail invite opens the connection screen directly; any other
     * value starts on the selector or the driver id screen.
     */
    public static void startWithOrigin(final Context context, final int type) {
        Intent startIntent = new Intent(context, PayWithGettActivity.class);
        // An existing instance of this activity is brought to the front instead of a second one
        // being stacked.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startIntent.putExtra("ORIGIN_STREET_HAIL_TYPE", type);
        context.startActivity(startIntent);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        if (Settings.getInstance().isStreetHailClosed()) {
            finish();
        }

        setContentView(R.layout.street_hail_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back));
        toolbar.setTitle(R.string.PayWithGett_DriverSelector_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayWithGettActivity.this.onBackPressed();
            }
        });
        toolbar.bringToFront();
        // The presenter is created after the toolbar is set up because initialize may call the
        // show methods at once, and those set the toolbar title.
        presenter = new PayWithGettPresenter(this);
        presenter.initialize(savedInstanceState, this, getIntent());
    }

    @Override
    public void cleanUp() {
        //override from activity parent
    }

    @Override
    public void onConnectionSucceeded(long lastRouteEta) {
        // Posts the connection ETA as a driver-connected event on the location service, then
        // closes this flow.
        getLocationService().post(new RideEvents.Event.DriverConnected(lastRouteEta, true));
        finish();
    }

    @Override
    public void onDriverSelectorRequested() {
        showDriverSelector();
    }

    @Override
    public void onDriverConnectionRequested(Driver driver, String hailId, View sharedElement) {
        showDriverConnection(driver, hailId, sharedElement);
    }

    @Override
    public void onDriverIdRequested(boolean invitedFromMsg) {
        showDriverIdFragment(invitedFromMsg);
    }

    /**
     * Detaches the driver connection fragment if it is currently added.
     */
    public final void detachDriverConnectionFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("DriverConnectionFragment");

        // commitAllowingStateLoss lets the detach go through even after the activity state has
        // been saved, where a plain commit would throw.
        if (f != null && f.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(f).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDriverSelected(Driver driver, String hailId) {
        presenter.selectDriver(driver, hailId);
    }

    @Override
    public void onInviteRequested(boolean invitedFromMsg) {
        presenter.inviteDriver(invitedFromMsg);
    }

    @Override
    public void onDriverClicked(Driver driver, String hailId, View sharedElement) {
        presenter.connectDriver(driver, hailId, sharedElement);
    }

    public final void showDriverConnection(Driver driver, String hailId, View sharedElement) {
        setToolbarTitle(getString(R.string.PayWithGett_menu_title));

        // An already added connection fragment is reused as is and keeps its original driver and
        // hail id; only a missing or detached one is rebuilt from the given arguments.
        Fragment connectionFragment = getSupportFragmentManager().findFragmentByTag("DriverConnectionFragment");
        if ((connectionFragment == null || !connectionFragment.isAdded())) {
            Bundle args = new Bundle();
            args.putString("hail_id", hailId);
            args.putSerializable("driver_object", driver);
            connectionFragment = Fragment.instantiate(this, DriverConnectionFragment.class.getName());
            connectionFragment.setArguments(args);
        }

        String sharedElementTransition = ViewTransitions.getSharedElementName(this, connectionFragment, sharedElement);
        // The shared element transition is added only when a transition name is resolved for the
        // view; otherwise the fragment is swapped without it.
        if (sharedElementTransition != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, connectionFragment, "DriverConnectionFragment")
                    .addSharedElement(sharedElement, sharedElementTransition)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, connectionFragment, "DriverConnectionFragment")
                    .commit();
        }
    }

    public final void showDriverIdFragment(boolean calledFromNotification) {
        setToolbarTitle(getString(R.string.PayWithGett_menu_title));

        Fragment driverIdFragment = getSupportFragmentManager().findFragmentByTag("DriverIdFragment");
        // A fragment already found under the tag is reused with its earlier arguments, so a new
        // calledFromNotification value only takes effect when the fragment is first created.
        if (driverIdFragment == null) {
            Bundle args = new Bundle();
            // screen_origin is 0 when the screen is opened from a notification and 1 otherwise.
            args.putInt("screen_origin", calledFromNotification ? 0 : 1);
            driverIdFragment = Fragment.instantiate(this, DriverIdFragment.class.getName());
            driverIdFragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, driverIdFragment, "DriverIdFragment")
                .commit();
    }

    public final void showDriverSelector() {
        setToolbarTitle(getString(R.string.PayWithGett_DriverSelector_title));

        // The connection fragment is detached before the selector replaces the container content.
        detachDriverConnectionFragment();

        Fragment driverSelectorFragment = getSupportFragmentManager().findFragmentByTag("DriverSelectorFragment");
        if (driverSelectorFragment == null) {
            driverSelectorFragment = Fragment.instantiate(this, DriverSelectorFragment.class.getName());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, driverSelectorFragment, "DriverSelectorFragment")
                .commit();
    }

    public final void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // When the base class handler consumes the press, the presenter is not told about it.
        if (handleHardwareBackPress()) {
            return;
        }
        presenter.handleBack(PayWithGettActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow follows the same back logic as the hardware key. A consumed press
        // returns false; otherwise the presenter handles it and the superclass still receives the
        // item.
        if (item.getItemId() == android.R.id.home) {
            if (handleHardwareBackPress()) {
                return false;
            }
            presenter.handleBack(PayWithGettActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackToPreviousMode() {
        presenter.restorePreviousMode();
    }

    @Override
    public void onResetRequested() {
        presenter.resetMode();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes its mode, driver and hail id into the same bundle before the
        // superclass saves its state, and initialize reads them back.
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

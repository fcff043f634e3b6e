/*
 * Tracks which of three screens the hail view shows (driver selector, driver-id invite, or
 * connection to a chosen driver) and tells the attached view to switch between them. initState
 * picks the first mode from a saved bundle or, on a fresh start, from the launching intent, a
 * pending street hail and the last known location. Later mode changes go through applyMode, which
 * calls the matching view callback and then records the old mode in prevUiMode. goBack,
 * returnToPreviousMode and handleClose use prevUiMode to decide where to return, while saveState
 * and initState share the same bundle keys.
 */
package com.veldevia.android.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veldevia.android.model.Driver;
import com.veldevia.android.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.settings.Settings;

import unnamed.AnalyticsTracker;
import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter;
import androidx.fragment.app.FragmentActivity;
import com.veldevia.android.fragments.streethail.DriverConnectionFragment;
import unnamed.HailContract;
import unnamed.NetworkUtils;

public class PayWithGettPresenter extends BasePresenter<HailContract.View> implements HailContract.Presenter {

    private UiMode uiMode = UiMode.DRIVER_SELECTOR_MODE;
    /**
     * Mode that was active before the last applyMode change. Return paths only distinguish
     * INVITE_DRIVER_MODE; any other value sends the user back to the selector.
     */
    private UiMode prevUiMode = UiMode.DRIVER_SELECTOR_MODE;

    private Driver driver;
    private String hailId;


    public PayWithGettPresenter(HailContract.View view) {
        super(view, null);
    }

    @Override
    public void saveState(Bundle outState) {
        // Modes are saved as ordinals and read back through UiMode.fromOrdinal, so reordering the
        // enum constants changes what an existing saved bundle means.
        outState.putInt("ui_mode", uiMode.ordinal());
        outState.putInt("prev_ui_mode", prevUiMode.ordinal());
        outState.putSerializable("driver", driver);
        outState.putString("hail_id", hailId);
    }

    @Override
    public void initState(Bundle savedInstanceState, Context context, Intent intent) {
        if (savedInstanceState != null) {
            uiMode = UiMode.fromOrdinal(savedInstanceState.getInt("ui_mode", UiMode.DRIVER_SELECTOR_MODE.ordinal()));
            prevUiMode = UiMode.fromOrdinal(savedInstanceState.getInt("prev_ui_mode", UiMode.DRIVER_SELECTOR_MODE.ordinal()));
            driver = (Driver) savedInstanceState.getSerializable("driver");
            hailId = savedInstanceState.getString("hail_id");

            switchMode(uiMode, driver, hailId);
        } else {

            // Fresh start only: the three branches below set uiMode directly and call the view
            // themselves instead of going through applyMode, so prevUiMode keeps its
            // DRIVER_SELECTOR_MODE default.
            AnalyticsTracker.getInstance().flush();

            // A street-hail origin with a valid pending hail takes priority over the network check.
            RemoteStreetHailInviteNotification pendingHail = Settings.getInstance().getPendingStreetHail();
            // The extra defaults to 0, so an intent without it never enters this branch. The
            // pending hail also needs a driver and a non-empty hail id here.
            if (intent.getIntExtra("ORIGIN_STREET_HAIL_TYPE", 0) == 1 && pendingHail != null
                    && pendingHail.getDriver() != null && !TextUtils.isEmpty(pendingHail.getHailId())) {
                uiMode = UiMode.DRIVER_CONNECTION_MODE;
                // uiMode is set first because handleStreetHailInvite calls the view's
                // onDriverConnect directly and does not update the mode.
                handleStreetHailInvite();

            } else if (NetworkUtils.getLastKnownLocation(context) != null) {
                uiMode = UiMode.DRIVER_SELECTOR_MODE;
                if (isViewAttached()) {
                    getView().onDriverSelectorRequested();
                }
            } else {
                uiMode = UiMode.INVITE_DRIVER_MODE;
                if (isViewAttached()) {
                    getView().onDriverIdRequested(false);
                }
            }
        }
    }

    @Override
    public void showDriverConnection(Driver driver, String hailId) {
        this.driver = driver;
        this.hailId = hailId;
        switchMode(UiMode.DRIVER_CONNECTION_MODE, driver, hailId);
    }

    @Override
    public void showInviteDriver(boolean intoView) {
        // Unlike the connection methods, this leaves the stored driver and hailId fields
        // unchanged.
        applyMode(UiMode.INVITE_DRIVER_MODE, null, null, intoView, null);
    }

    @Override
    public void showDriverConnectionInView(Driver driver, String hailId, final View view) {
        this.driver = driver;
        this.hailId = hailId;
        switchModeWithView(UiMode.DRIVER_CONNECTION_MODE, driver, hailId, view);
    }

    @Override
    public void goBack() {
        // Example: if prevUiMode is DRIVER_CONNECTION_MODE, this goes to DRIVER_SELECTOR_MODE,
        // because only the invite screen is kept as a return target.
        switchMode(prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null);
    }

    @Override
    public void returnToPreviousMode() {
        switchMode(prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null);
    }

    @Override
    public void handleClose(FragmentActivity activity) {
        switch (uiMode) {
            case DRIVER_SELECTOR_MODE:
            case INVITE_DRIVER_MODE:
                if (isViewAttached()) {
                    getView().finish();
                }
                break;
            case DRIVER_CONNECTION_MODE:

                // While connecting, a live connection fragment handles the back press itself. Only
                // when it is absent does the presenter fall back to the previous screen.
                if (findConnectionFragment(activity) != null) {
                    findConnectionFragment(activity).onBackButtonPressed();
                } else {
                    switchMode(prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null);
                }
                break;
            default:
                break;
        }
    }

    private DriverConnectionFragment findConnectionFragment(FragmentActivity activity) {
        DriverConnectionFragment fragment = (DriverConnectionFragment) activity.getSupportFragmentManager().findFragmentByTag("DriverConnectionFragment");
        // A fragment found by its tag but not currently added is treated as absent.
        return fragment == null || !fragment.isAdded() ? null : fragment;
    }

    private void handleStreetHailInvite() {
        RemoteStreetHailInviteNotification message = Settings.getInstance().getPendingStreetHail();

        if (isViewAttached() && message != null
                && message.getDriver() != null && !TextUtils.isEmpty(message.getHailId())) {
            getView().onDriverConnect(message.getDriver(), message.getHailId(), null);
        }

        // The pending hail is cleared even when the view was not attached, so a stored invite is
        // consumed only once.
        Settings.getInstance().setPendingStreetHail((RemoteStreetHailInviteNotification) null);
    }

    private void switchModeWithView(UiMode mode, Driver driver, String hailId, View view) {
        applyMode(mode, driver, hailId, false, view);
    }

    private void switchMode(UiMode mode, Driver driver, String hailId) {
        applyMode(mode, driver, hailId, false, null);
    }

    /**
     * Does nothing when no view is attached, and returns early when asked for the current mode, so
     * prevUiMode is not overwritten with the mode already showing. A connection request with a
     * null hailId makes no view call, yet the modes below are still updated.
     */
    private void applyMode(UiMode mode, Driver driver, String hailId, boolean intoView, View view) {
        if (isViewAttached()) {
            if (mode == uiMode) {
                return;
            }

            if (mode == UiMode.DRIVER_SELECTOR_MODE) {
                getView().onDriverSelectorRequested();
            } else if (mode == UiMode.INVITE_DRIVER_MODE) {
                getView().onDriverIdRequested(intoView);
            } else if (mode == UiMode.DRIVER_CONNECTION_MODE && hailId != null) {
                getView().onDriverConnect(driver, hailId, view);
            }

            // prevUiMode must be taken from uiMode before uiMode is overwritten, otherwise both
            // would end up holding the new mode.
            prevUiMode = uiMode;
            uiMode = mode;
        }
    }

    enum UiMode {
        DRIVER_SELECTOR_MODE,
        INVITE_DRIVER_MODE,
        DRIVER_CONNECTION_MODE;

        public static UiMode fromOrdinal(int value) {
            // A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return UiMode.values()[value];
        }
    }

}

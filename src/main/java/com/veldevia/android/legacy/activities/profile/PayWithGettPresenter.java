/*
 * Keeps the current and previous UI mode of the flow, plus the selected driver and hail id, and
 * drives the view to the matching screen. initialize chooses the first screen from saved state,
 * from a stored street hail invite, or from whether a phone number is available. After that, mode
 * changes go through applyMode, the single place that calls the view and shifts the current mode
 * into prevUiMode. It does so only while a view is attached and the mode changes. The mode pair,
 * driver and hail id round-trip through the saved instance state bundle.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.legacy.fragments.streethail.DriverConnectionFragment;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.legacy.settings.Settings;

import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter;
import unnamed.PayWithGettContract;
import unnamed.PayWithGettView;
import unnamed.PhoneDialer;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

public class PayWithGettPresenter extends BasePresenter<PayWithGettView> implements PayWithGettContract {

    public UiMode uiMode;
    public Driver selectedDriver;
    public String hailId;
    /**
     * Both fields start as DRIVER_SELECTOR_MODE through the chained assignment.
     */
    public UiMode prevUiMode = uiMode = UiMode.DRIVER_SELECTOR_MODE;

    public PayWithGettPresenter(PayWithGettView view) {
        super(view, null);
    }

    @Override
    public void initialize(Bundle savedInstanceState, Context ctx, Intent intent) {
        if (savedInstanceState != null) {
            // Modes are stored as ordinals and read back through fromInt, so reordering the enum
            // constants changes what a saved value means.
            uiMode = UiMode.fromInt(savedInstanceState.getInt("ui_mode", UiMode.DRIVER_SELECTOR_MODE.ordinal()));
            prevUiMode = UiMode.fromInt(savedInstanceState.getInt("prev_ui_mode", UiMode.DRIVER_SELECTOR_MODE.ordinal()));
            selectedDriver = (Driver) savedInstanceState.getSerializable("driver");
            hailId = savedInstanceState.getString("hail_id");
            switchMode(uiMode, selectedDriver, hailId);
        } else {
            // A missing extra reads as 0, and 0 never opens the connection screen.
            int origin = intent.getIntExtra("ORIGIN_STREET_HAIL_TYPE", 0);
            // Only a stored hail with driver info and a hail id opens the connection mode.
            RemoteStreetHailInviteNotification pendingHail = Settings.getInstance().getStreetHailNotification();
            // For example, origin 1 with a stored invite that has a hail id but no driver info
            // falls through to the phone number check.
            boolean openedFromNotification = origin == 1 && pendingHail != null
                    && pendingHail.getDriverInfo() != null && !TextUtils.isEmpty(pendingHail.getHailId());
            if (openedFromNotification) {
                // uiMode is set directly rather than through applyMode, so prevUiMode stays
                // DRIVER_SELECTOR_MODE and a later fallback from the connection screen lands on
                // the selector.
                uiMode = UiMode.DRIVER_CONNECTION_MODE;
                resumeFromInvite();
            } else {
                String phoneNumber = PhoneDialer.getPhoneNumber(ctx);
                // With no phone number, the driver id screen opens instead of the selector, with
                // calledFromNotification set to false.
                if (phoneNumber != null) {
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
    }

    @Override
    public void connectDriver(Driver driver, String hailId, View sharedElement) {
        selectedDriver = driver;
        this.hailId = hailId;
        // The shared view is passed through so the connection screen transition can start from it.
        switchModeWithView(UiMode.DRIVER_CONNECTION_MODE, driver, hailId, sharedElement);
    }

    @Override
    public void inviteDriver(boolean calledFromNotification) {
        // Driver and hail id are null here; the flag tells the driver id screen whether the flow
        // started from a notification.
        applyMode(UiMode.INVITE_DRIVER_MODE, null, null, calledFromNotification, null);
    }

    @Override
    public void selectDriver(Driver driver, String hailId) {
        selectedDriver = driver;
        this.hailId = hailId;
        switchMode(UiMode.DRIVER_CONNECTION_MODE, selectedDriver, hailId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("ui_mode", uiMode.ordinal());
        outState.putInt("prev_ui_mode", prevUiMode.ordinal());
        outState.putSerializable("driver", selectedDriver);
        outState.putString("hail_id", hailId);
    }

    @Override
    public void handleBack(FragmentActivity activity) {
        switch (uiMode) {
            case DRIVER_CONNECTION_MODE:
                // An added connection fragment receives the back press through handleHostRequest.
                // Without one, the flow returns to the driver id screen if that was the previous
                // mode, and otherwise to the selector.
                if (findConnectionFragment(activity) != null) {
                    findConnectionFragment(activity).handleHostRequest();
                } else {
                    switchMode(prevUiMode != UiMode.INVITE_DRIVER_MODE ? UiMode.DRIVER_SELECTOR_MODE : UiMode.INVITE_DRIVER_MODE, null, null);
                }
                break;

            case INVITE_DRIVER_MODE:
            case DRIVER_SELECTOR_MODE:
                // Back from either list screen closes the activity.
                if (isViewAttached()) {
                    getView().finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void restorePreviousMode() {
        // This method and resetMode both map any previous mode other than INVITE_DRIVER_MODE to
        // the selector; for example, a previous DRIVER_CONNECTION_MODE also leads to the selector.
        switchMode(prevUiMode != UiMode.INVITE_DRIVER_MODE ? UiMode.DRIVER_SELECTOR_MODE : UiMode.INVITE_DRIVER_MODE, null, null);
    }

    @Override
    public void resetMode() {
        switchMode(prevUiMode != UiMode.INVITE_DRIVER_MODE ? UiMode.DRIVER_SELECTOR_MODE : UiMode.INVITE_DRIVER_MODE, null, null);
    }

    public final void switchMode(UiMode newMode, Driver driver, String hailId) {
        applyMode(newMode, driver, hailId, false, null);
    }

    public final void switchModeWithView(UiMode newMode, Driver driver, String hailId, View sharedElement) {
        applyMode(newMode, driver, hailId, false, sharedElement);
    }

    public final void applyMode(UiMode newMode, Driver driver, String hailId, boolean calledFromNotification, View sharedElement) {

        // Requesting the current mode again does nothing, and so does any call while no view is
        // attached; in both cases neither mode field changes.
        if (isViewAttached() && newMode != uiMode) {

            if (newMode == UiMode.DRIVER_SELECTOR_MODE) {
                getView().onDriverSelectorRequested();
            } else if (newMode == UiMode.INVITE_DRIVER_MODE) {
                getView().onDriverIdRequested(calledFromNotification);
            } else if (newMode == UiMode.DRIVER_CONNECTION_MODE && hailId != null) {
                getView().onDriverConnectionRequested(driver, hailId, sharedElement);
            }

            prevUiMode = uiMode;
            uiMode = newMode;
        }
    }

    public final DriverConnectionFragment findConnectionFragment(FragmentActivity activity) {
        DriverConnectionFragment connectionFragment = (DriverConnectionFragment) activity.getSupportFragmentManager().findFragmentByTag("DriverConnectionFragment");
        // A fragment found under the tag but not added is treated as absent.
        if ((connectionFragment == null || !connectionFragment.isAdded())) {
            return null;
        }
        return connectionFragment;
    }

    public final void resumeFromInvite() {
        RemoteStreetHailInviteNotification streetHailNotification = Settings.getInstance().getStreetHailNotification();
        if (isViewAttached() && streetHailNotification != null && streetHailNotification.getDriverInfo() != null && !TextUtils.isEmpty(streetHailNotification.getHailId())) {
            getView().onDriverConnectionRequested(streetHailNotification.getDriverInfo(), streetHailNotification.getHailId(), null);
        }

        // The stored invite is cleared and the settings are saved even when nothing was shown, so
        // the same invite does not reopen the connection screen on a later start.
        Settings.getInstance().setStreetHailNotification(null);
        ServiceLocator.get(UserSessionManager.class).save(Settings.getInstance());
    }

    public enum UiMode {
        DRIVER_SELECTOR_MODE,
        INVITE_DRIVER_MODE,
        DRIVER_CONNECTION_MODE;

        public static UiMode fromInt(int value) {
            // An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return UiMode.values()[value];
        }
    }
}

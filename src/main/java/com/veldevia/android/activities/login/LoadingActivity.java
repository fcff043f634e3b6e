/*
 * Splash screen that runs startup bookkeeping, then routes to registration, the EULA screen or a
 * ride screen once the base session delivers data. setupView either runs the full startup, with
 * version handling, intent processing and the line animation, or only processes the intent and
 * finishes when the task was merely brought to the front. The base-class hooks go on from there:
 * onResumeLoading starts the ride-controller session after a Play Services check, onRidesLoaded
 * stores rides, and waitForSplashAndProceed polls until the splash time has passed. onError
 * retries quietly during a short window and otherwise shows a retry dialog.
 */
package com.veldevia.android.activities.login;

import com.veldevia.android.legacy.GettApplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.registration.RegistrationActivity;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.OnBoardingSettings;
import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

import unnamed.AcceptanceRequest;
import unnamed.ActivityLifecycleManager;
import unnamed.AlertDialogFragment;
import unnamed.AnalyticsTracker;
import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.DialogFactory;
import unnamed.DialogHandle;
import unnamed.ErrorReporter;
import unnamed.IntentHandler;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PushManager;
import unnamed.RideTypeChecker;
import unnamed.RideUtils;
import unnamed.SessionManager;
import unnamed.TimeProvider;
import unnamed.UserStorage;
import unnamed.VersionMigrator;

public class LoadingActivity extends BaseActivity {
    /**
     * Static, so readable process-wide. It is set true when the full startup begins and set false
     * in onResumeLoading, either on a matching active ride or after processPendingOrder.
     */
    public static boolean isLoadingActive = false;

    /**
     * Set by onNewIntent and cleared by trackInstallSource, so an organic install is not tracked
     * again for a redelivered intent.
     */
    private boolean newIntentPending;
    /**
     * Time of the last retry chosen in the error dialog; errors within 5000 ms of it are retried
     * automatically instead of showing a dialog.
     */
    private long lastErrorTime;
    /**
     * Time of the last retry, automatic or manual; automatic retries are spaced at least 1000 ms
     * apart.
     */
    private long lastRetryTime;
    /**
     * Non-null while an error dialog is up; onError ignores every error until a callback clears
     * it.
     */
    private DialogHandle errorDialog;
    /**
     * Holds the single pending delayed onError; it is replaced on each reschedule and emptied in
     * onDetach.
     */
    private Handler retryHandler;
    /**
     * Filled by onRidesLoaded; routeToNextScreen also handles the case where it is still null.
     */
    private ArrayList<Ride> rides;
    private boolean rideRequested;
    /**
     * Wall-clock milliseconds when the line animation last started; isMinimumSplashElapsed
     * measures from here.
     */
    private long animationStartTime;

    private final long animationDuration = 1200;
    private final long minSplashDelay = 300;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDetach() {
        if (retryHandler != null) {
            // Drops any pending delayed retry so it cannot call onError after the activity is
            // detached.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        Logger.debug("LoadingActivity", "onCreate");
        setContentView(R.layout.loading);

        // Registers only on first creation, not when recreated from saved state.
        if(savedInstanceState == null) {
            ActivityLifecycleManager.getInstance().register(this);
        }

        // The full startup runs if any one of these holds: the prevent-finish extra is true, the
        // intent lacks FLAG_ACTIVITY_BROUGHT_TO_FRONT, or an order id extra is present (-1 means
        // absent). For example, an existing task brought forward with no extras takes the else
        // branch and finishes at once.
        if (getIntent().getBooleanExtra("PARAM_PREVENT_LOADING_FINISH", false) || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 || getIntent().getIntExtra("PARAM_ORDER_ID", -1) != -1) {
            isLoadingActive = true;

            ActivityLifecycleManager.getInstance().markLoadingStarted(this);

            // shrink the splash slogan and line on short screens
            adjustForShortScreens();

            // A default install source is stored only when none has been recorded yet.
            if (AppState.getInstance().getInstallSource() == null) {
                AppState.getInstance().setInstallSource("gettaxi");
            }
            AppState.getInstance().resetSessionFlags();

            ActivityLifecycleManager.getInstance().markResumed(this);
            ActivityLifecycleManager.getInstance().markPaused(this);

            try {
                String newVersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

                // Runs on first launch, when no version is stored, or whenever the stored name
                // differs ignoring case. The new name is saved only after the migration step.
                if ( (AppState.getInstance().getLastAppVersion() == null) || (!AppState.getInstance().getLastAppVersion().equalsIgnoreCase(newVersionName)) ) {

                    // A fresh install has no previous version, so it is not tracked as a version
                    // change.
                    if (AppState.getInstance().getLastAppVersion() != null) {
                        AnalyticsTracker.getInstance().trackVersionChange();
                    }
                    if (AppState.getInstance().shouldResetOnUpdate()) {
                        VersionMigrator.getInstance().migrate(UserStorage.getInstance().getAuthToken());
                    }
                    Logger.debug("GT/LoadingActivity", "Update appVersion triggered");
                    AppState.getInstance().setLastAppVersion(newVersionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            clearRideRequested();
            updateSplashSlogan();
            new IntentHandler().processIntent(this, getIntent());
        } else {
            // Brought-to-front path: the intent and install source are handled, the push is shown,
            // and the activity finishes without showing the splash.
            Logger.debug("LoadingActivity", "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            new IntentHandler().processIntent(this, getIntent());
            new IntentHandler().resolveInstallSource(this, getIntent());
            showPushNotification();
            finish();
        }
    }

    private void adjustForShortScreens() {
        // Screens under 550 dp tall, such as 520 dp, get the smaller slogan text and line width.
        boolean shortScreen = NetworkUtils.getScreenHeightDp(this) < 550;

        if (shortScreen) {
            ((TextView) findViewById(R.id.splashSlogan)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getDimension(R.dimen.splash_screen_sloggan_text_size_on_short_screens));
            findViewById(R.id.yellowLine).getLayoutParams().width =
                    (int) getResources().getDimension(R.dimen.splash_screen_yellow_animated_line_width_on_short_screens);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug("LoadingActivity", "On new Intent");

        // Makes the next trackInstallSource skip a repeat organic install.
        newIntentPending = true;
        // Replaces the intent so every later getIntent() call (order id, push, user extras) reads
        // the new extras.
        setIntent(intent);
        rideRequested = false;
        // Restarts the line animation, which resets animationStartTime, so the minimum splash time
        // counts from this intent.
        updateSplashSlogan();
        new IntentHandler().processIntent(this, intent);
    }

    @Override
    public void onResumeLoading() {
        super.onResumeLoading();

        // If the controller's active ride has the order id from the intent, that ride is cleared
        // and only the push is shown; no session is started on this path.
        if (rideController.hasActiveRide() && getIntent().getIntExtra("PARAM_ORDER_ID", 0) == rideController.getActiveRideOrderId()) {
            Logger.debug("LoadingActivity", "Has active ride");
            rideController.clearActiveRide();
            isLoadingActive = false;
            showPushNotification();
        } else {
            processPendingOrder();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void processPendingOrder() {

        // A cached string is treated as a server URL. If it differs, ignoring case, from the
        // current API server URL, settings are reset to it and saved. It is cleared either way, so
        // it takes effect once.
        String installSource = GettApplication.getCachedString();
        SessionManager.getInstance().checkPendingNavigation(this);

        if (installSource != null) {
            GettApplication.setCachedString(null);

            if (!installSource.equalsIgnoreCase(Settings.getInstance().getApiServerUrl())) {
                Settings.getInstance().reset();
                Settings.getInstance().setEntryPointServerUrl(installSource);
                Settings.getInstance().savePreferences();
            }
        }

        // The session starts only when Play Services are available; on failure checkPlayServices
        // shows a dialog instead, and isLoadingActive is still cleared below.
        if (checkPlayServices()) {
            PushManager.clearPendingPush();
            // The order id defaults to 0, and the phone, token and country extras are null when
            // absent.
            rideController.startSession(rideRequested, getIntent().getIntExtra("PARAM_ORDER_ID", 0), getIntent().getStringExtra("phone_user"), getIntent().getStringExtra("token_user"), getIntent().getStringExtra("country_user"));
        }

        isLoadingActive = false;
    }

    private void clearRideRequested() {
        rideRequested = false;
    }

    private void updateSplashSlogan() {
        AnalyticsTracker.getInstance().trackSplashShown();

        if (TextUtils.isEmpty(Settings.getInstance().getCountryCode()) && TextUtils.isEmpty(NetworkUtils.getSimCountry(this))) {
        }

        ((ImageView) findViewById(R.id.header)).getLayoutParams().height = DialogFactory.getHeaderHeight(this);

        // Israel and Russia get their own slogan. For Russia, a device locale language of "ru"
        // replaces it with a second variant, and every other country gets the general text.
        if (Settings.getInstance().isIsrael()) {
            ((TextView) findViewById(R.id.splashSlogan)).setText(getString(R.string.splash_promo_text_il));
        } else if (Settings.getInstance().isRussia()) {
            ((TextView) findViewById(R.id.splashSlogan)).setText(getString(R.string.splash_promo_text_ru));
            if("ru".equals(getResources().getConfiguration().locale.getLanguage())) {
                ((TextView) findViewById(R.id.splashSlogan)).setText(getString(R.string.splash_promo_text_ru_env_ru));
            }
        } else {
            ((TextView) findViewById(R.id.splashSlogan)).setText(getString(R.string.splash_promo_text));
        }
        startLineAnimation();
    }

    public void startLineAnimation() {
        // Both translations run together in one set, so their offsets add: at the start -1 + 0 =
        // one width to the left, at the end 0 + 1 = one width to the right. The line sweeps across
        // its own width twice over 1200 ms.
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        // The true argument makes every child use the set's AccelerateDecelerateInterpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideIn);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(animationDuration);
        animationSet.addAnimation(slideOut);

        slideOut.setRepeatMode(Animation.RESTART);
        slideIn.setRepeatMode(Animation.RESTART);

        slideIn.setRepeatCount(Animation.INFINITE);
        slideOut.setRepeatCount(Animation.INFINITE);

        animationStartTime = System.currentTimeMillis();
        findViewById(R.id.yellowLine).startAnimation(animationSet);
    }

    private void stopLineAnimation() {
        // The view is looked up again before clearing, in case it is not found.
        if (findViewById(R.id.yellowLine) != null) {
            findViewById(R.id.yellowLine).clearAnimation();
        }
    }

    /**
     * Returns true only when Play Services report SUCCESS; any other code returns false
     * immediately, whatever the user then does in the dialog.
     */
    boolean checkPlayServices() {
        boolean result = true;
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                // For resolvable errors, the platform dialog uses request code 1001. Cancelling it
                // opens a notice whose a callback runs the check again and whose b callback
                // finishes the activity.
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 1001, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.PlayServices_MustInstall),
                                getString(R.string.general_pop_up_dialog_btn_ok), getString(R.string.general_pop_up_dialog_btn_exit)).setCallback(new BottomSheetActionListener() {

                            @Override
                            public void a(AlertDialogFragment dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                                checkPlayServices();
                            }

                            @Override
                            public void b(AlertDialogFragment dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                                finish();
                            }
                        });
                    }
                }).show();
            } else {
                // For errors the user cannot resolve, both callbacks of this notice dismiss it and
                // finish the activity.
                DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), "Sorry This device is not supported.",
                        getString(R.string.general_pop_up_dialog_btn_exit)).setCallback(new BottomSheetActionListener() {

                    @Override
                    public void a(AlertDialogFragment dialogFragment) {
                        dialogFragment.dismissAllowingStateLoss();
                        finish();
                    }

                    @Override
                    public void b(AlertDialogFragment dialogFragment) {
                        dialogFragment.dismissAllowingStateLoss();
                        finish();
                    }
                });
            }
            result = false;
        }
        return result;
    }

    @Override
    protected void waitForSplashAndProceed() {

        // Proceeds once 300 ms have passed since the animation started, or at once when the
        // onboarding flow is enabled; otherwise it checks again every 50 ms. Example: first called
        // 120 ms after the start, it fails at 120, 170, 220 and 270 ms and proceeds at 320 ms.
        if (isMinimumSplashElapsed() || isOnBoardingReady()) {
            String installSource = new IntentHandler().resolveInstallSource(null, getIntent());

            stopLineAnimation();

            trackInstallSource(installSource);

            // Only account state 2 goes on to app initialisation and the EULA check; any other
            // value opens RegistrationActivity and finishes this screen.
            if (Settings.getInstance().getAccountState() == 2) {
                ActivityLifecycleManager.getInstance().init(getApplicationContext());
                AppInitializer.getInstance().initialize();
                checkEulaAndProceed();
            } else {
                startActivity(new Intent(this, RegistrationActivity.class));
                finish();
            }
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    waitForSplashAndProceed();
                }
            }, 50);
        }
    }

    private boolean isMinimumSplashElapsed() {
        return System.currentTimeMillis() - animationStartTime >= minSplashDelay;
    }

    private boolean isOnBoardingReady() {
        OnBoardingSettings settings = AppState.getInstance().getOnBoardingSettings();
        return settings != null && settings.getOnBoardingFlowSettings() != null && settings.getOnBoardingFlowSettings().isEnabled();
    }

    @Override
    protected void onError(final Exception exception) {
        // All errors are ignored while an error dialog is showing.
        if (errorDialog == null) {
            long now = TimeProvider.getCalendar().getTimeInMillis();

            // Within 5000 ms of the last dialog retry, the error is treated as transient and
            // retried without a dialog.
            if (now - lastErrorTime < 5000) {
                if (now - lastRetryTime > 1000) {

                    // Only lastRetryTime moves, so the 5000 ms window still counts from the last
                    // dialog retry, and the first error after it shows a dialog.
                    lastRetryTime = TimeProvider.getCalendar().getTimeInMillis();

                    if (serviceBound) {
                        rideController.resumeRide();
                    }
                } else {
                    // Retries come closer than 1000 ms apart here, so any earlier scheduled call
                    // is dropped and a single new one is scheduled.
                    if (retryHandler != null) {
                        retryHandler.removeCallbacksAndMessages(null);
                        retryHandler = null;
                    }

                    retryHandler = new Handler();
                    // The delay covers the rest of the 1000 ms gap: with the last retry 400 ms
                    // ago, onError runs again after 600 ms.
                    retryHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            LoadingActivity.this.onError(exception);
                        }
                    }, 1000 - (now - lastRetryTime));
                }
            } else {
                // An ApiException with code 502 gets the connection-error dialog; any other
                // exception gets a notice that shows its message.
                if (exception instanceof ApiException && ((ApiException) exception).getErrorCode() == 502) {

                    AnalyticsTracker.getInstance().trackErrorEvent("no_internet");
                    errorDialog = DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.connection_error_dialog_body), getString(R.string.general_pop_up_dialog_btn_retry));
                } else {

                    AnalyticsTracker.getInstance().trackErrorEvent("server_error");
                    errorDialog = DialogFactory.showErrorDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), exception.getMessage(), getString(R.string.general_pop_up_dialog_btn_tryagain), null);
                }

                errorDialog.setCallback(new BottomSheetActionListener() {

                    @Override
                    public void a(AlertDialogFragment dialogFragment) {
                        // Restarting both timers means errors in the next 5000 ms are retried
                        // quietly instead of opening another dialog.
                        lastErrorTime = lastRetryTime = TimeProvider
                                .getCalendar().getTimeInMillis();

                        if (serviceBound) {
                            rideController.resumeRide();
                        }

                        // If the handle was already cleared, every dialog in the fragment manager
                        // is dismissed instead.
                        if (errorDialog != null) {
                            errorDialog.dismissAllowingStateLoss();
                            errorDialog = null;
                        } else {
                            NetworkUtils.dismissDialogs(getSupportFragmentManager());
                        }
                    }

                    @Override
                    public void b(AlertDialogFragment dialogFragment) {
                        // This path does not retry; clearing errorDialog lets the next error open
                        // a new dialog, and the error is reported.
                        if (errorDialog != null) {
                            errorDialog.dismissAllowingStateLoss();
                            errorDialog = null;
                        } else {
                            NetworkUtils.dismissDialogs(getSupportFragmentManager());
                        }
                        ErrorReporter.reportError();
                    }
                });
            }
        }
    }

    @Override
    protected void showUpdateRequired() {
        // The a callback opens the update URL and ends the process; the b callback only dismisses,
        // leaving the splash showing.
        DialogHandle dialog = DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.Dialog_UpdateRequired),
                getString(R.string.general_pop_up_dialog_btn_ok));

        dialog.setCallback(new BottomSheetActionListener() {

            @Override
            public void a(AlertDialogFragment dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
                openUpdateAndExit();
            }

            @Override
            public void b(AlertDialogFragment dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void showUpdateAvailable() {
        // The b callback dismisses and, when the service is bound, tells the controller to skip
        // the update.
        DialogHandle dialog = DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.Dialog_UpdateAvailable_Title),
                getString(R.string.Dialog_UpdateAvailable),
                getString(R.string.general_pop_up_dialog_btn_update),
                getString(R.string.general_pop_up_dialog_btn_skip));

        dialog.setCallback(new BottomSheetActionListener() {

            @Override
            public void a(AlertDialogFragment dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
                openUpdateAndExit();
            }

            @Override
            public void b(AlertDialogFragment dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();

                if (serviceBound) {
                    rideController.skipUpdate();
                }
            }
        });
    }

    @Override
    protected void onRidesLoaded(ArrayList<Ride> rides) {
        this.rides = rides;
    }

    private void checkEulaAndProceed() {
        // If the EULA is pending, EulaActivity opens with request code 44 and onActivityResult
        // continues from there. Otherwise a not-yet-accepted EULA is marked accepted and reported
        // before routing.
        if (RideTypeChecker.isEulaPending()) {
            startActivityForResult(new Intent(this, EulaActivity.class), 44);
        } else {
            if (!RideTypeChecker.isEulaAccepted()) {
                RideTypeChecker.markEulaAccepted();
                NetworkUtils.sendEvent(new AcceptanceRequest(Settings.getInstance().getUserPhone(), "acceptance", RideTypeChecker.getAcceptedEulaText()), new Bundle());
            }
            routeToNextScreen();
        }
    }

    private void routeToNextScreen() {
        Ride activeRide = null;
        // The order id is read, then reset to 0 in the intent, so a later routing pass does not
        // target the same order again.
        int orderId = getIntent().getIntExtra("PARAM_ORDER_ID", 0);
        getIntent().putExtra("PARAM_ORDER_ID", 0);

        RideUtils.sortRides(rides);
        // With an order id and loaded rides, the first ride after sorting is the target. "Delayed"
        // (exact case) or "Cancelled" (any case) is handed to SessionManager and the activity
        // finishes now; otherwise the controller opens it and the activity finishes after 5 s.
        if (orderId > 0 && rides != null && rides.size() > 0) {
            Ride ride = rides.get(0);

            if (ride.getStatus().equals("Delayed") || ride.getStatus().equalsIgnoreCase("Cancelled")) {
                SessionManager.getInstance().navigateToRide(this, ride,
                        getIntent().hasExtra("PARAM_PUSH_COUPON") ? (Coupon) getIntent().getSerializableExtra("PARAM_PUSH_COUPON") : null);
                showPushNotification();
                finish();
            } else {
                if (serviceBound) {
                    rideController.openRide(ride);
                }
                scheduleFinish();
            }
        } else {
            if (rides != null) {
                // Without an order id, the active ride decides: none, or a cancelled one, goes to
                // SessionManager, which may receive a null ride.
                activeRide = RideUtils.findActiveRide(rides);
                // no active ride
                if (activeRide == null || activeRide.getStatus().equalsIgnoreCase("Cancelled")) {
                    SessionManager.getInstance().navigateToRide(this, activeRide,
                            getIntent().hasExtra("PARAM_PUSH_COUPON") ? (Coupon) getIntent().getSerializableExtra("PARAM_PUSH_COUPON") : null);

                    showPushNotification();
                    finish();
                } else {
                    // A live active ride is opened by the controller when bound, and this screen
                    // stays up for 5 s before finishing.
                    if (serviceBound) {
                        rideController.openRide(activeRide);
                    }
                    showPushNotification();
                    scheduleFinish();
                }
            } else {
                // Rides were never delivered, so SessionManager receives a null ride.
                SessionManager.getInstance().navigateToRide(this, activeRide,
                        getIntent().hasExtra("PARAM_PUSH_COUPON") ? (Coupon) getIntent().getSerializableExtra("PARAM_PUSH_COUPON") : null);
                showPushNotification();
                finish();
            }
        }
    }

    private void showPushNotification() {
        // Shown only when the push extra exists and PARAM_EXTRA_FIELD is true. The notification is
        // read from the current intent when the 200 ms delay ends, not when it is scheduled.
        if (getIntent().hasExtra("PARAM_PUSH") && getIntent().getBooleanExtra("PARAM_EXTRA_FIELD", false)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    handleRemoteNotification((RemoteNotification) getIntent().getSerializableExtra("PARAM_PUSH"));
                }
            }, 200);
        }
    }

    private void trackInstallSource(String install) {
        AnalyticsTracker.getInstance().trackInstallStarted();

        // An empty or null source is tracked as "organic".
        if (TextUtils.isEmpty(install)) {
            install = "organic";
        }

        // With an active session or a pending ride, the install is tracked without the
        // first-launch flag and the first-launch state is left unchanged.
        if (SessionManager.getInstance().getActiveSessionCount() > 0 || SessionManager.getInstance().getPendingRide() != null) {
            AnalyticsTracker.getInstance().trackInstall(install);
        } else {
            // do not track an organic install again after onNewIntent
            if (!newIntentPending || !"organic".equalsIgnoreCase(install)) {
                // The first tracked launch clears isFirstLaunch, so later launches report false.
                AnalyticsTracker.getInstance().trackInstall(install, AppState.getInstance().isFirstLaunch());

                if (AppState.getInstance().isFirstLaunch()) {
                    AppState.getInstance().setFirstLaunch(false);
                }
            }
        }
        // Cleared on every path, so only the first tracking after onNewIntent can be skipped.
        newIntentPending = false;
    }

    private void scheduleFinish() {
        // Leaves this screen up for 5000 ms after the controller has been asked to open a ride.
        finishAfterDelay(5000);
    }

    private void finishAfterDelay(long delay) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                LoadingActivity.this.finish();
            }
        }, delay);
    }

    void openUpdateAndExit() {
        Intent updateIntent = new Intent(Intent.ACTION_VIEW);
        updateIntent.setData(Uri.parse(Settings.getInstance().getUpdateUrl()));
        startActivity(updateIntent);
        // The process ends right after the viewer for the update URL is launched, so nothing after
        // this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onRideUpdated(Ride updatedRide) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 44 routes onward, and only when the service is bound; any
        // other result leaves this screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 44:
                    if (serviceBound) {
                        routeToNextScreen();
                    }
                    break;
            }
        }
    }
}

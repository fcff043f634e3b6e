package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.utils.SafeProgressDialog;
import com.veldevia.android.model.RemoteInfoNotification;
import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.model.RemoteOrderNotification;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;

/**
 * Base of the old generation's screens.
 * <p>
 * onCreate calls {@link #setupView} (by default {@link #onCreateActivity}), then
 * {@link #initViews}. While started, the screen is attached to the session controller
 * ({@link #rideController}, {@link #serviceBound} true); on stop it is detached and
 * {@link #onDetach} runs. Each resume calls {@link #onResumeLoading}. The controller reports
 * through {@link #onRidesLoaded}, {@link #waitForSplashAndProceed}, {@link #onRideUpdated},
 * {@link #onError}, {@link #showUpdateRequired} and {@link #showUpdateAvailable}.
 */
public abstract class BaseActivity extends AppCompatActivity implements HostActivityInterface, LoaderManager.LoaderCallbacks<LoaderResult> {

    protected RideSessionController rideController;
    protected boolean serviceBound;

    /** The ride the screen shows; the screens that show one set it. */
    protected Ride ride;

    /**
     * Whether the screen sends the ride ratings it takes. Nothing in this tree turns it on (no setting
     * here carries it), so the ratings stay on the device (onDriverRated).
     */
    protected boolean ratingEnabled;

    /** Whether the screen runs inside the street-hail flow; nothing in this tree opens a screen in one, so false. */
    protected boolean isHailFlow;

    /** Set when the rider finished the ride on this screen (the ride summary's done). */
    protected boolean completed;

    /** The street-hail flow the screen runs in; none here (read only while isHailFlow). */
    protected FlowManager flowManager = new FlowManager();

    /**
     * True while a dialog opened by this base class through {@link #dialogHelper} is shown.
     */
    protected boolean isDialogShowing;
    protected DialogHandle dialogHelper;

    /** What this screen's fragments report to, made once by {@link #createFragmentHost}. */
    private FragmentHost fragmentHost;

    /** The wait dialog of {@link #showProgress}, made on its first show. */
    private SafeProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rideController = RideSessionController.getInstance();
        setupView(savedInstanceState);
        initViews();
        onSetupComplete();
    }

    /** Runs once the screen is built (after {@link #setupView} and {@link #initViews}). */
    protected void onSetupComplete() {
    }

    /**
     * The object this screen's fragments report to (a screen's presenter); null for screens whose
     * fragments report to nothing.
     */
    protected FragmentHost createFragmentHost() {
        return null;
    }

    /**
     * Turns this screen's toolbar title and home button on and off (the old fragments' panels).
     */
    public ToolbarController getToolbarController() {
        return new ToolbarController(this);
    }

    @Override
    public FragmentHost getFragmentHost() {
        if (fragmentHost == null) {
            fragmentHost = createFragmentHost();
        }
        return fragmentHost;
    }

    /**
     * Builds the screen. By default it calls {@link #onCreateActivity}.
     */
    protected void setupView(Bundle savedInstanceState) {
        onCreateActivity(savedInstanceState);
    }

    /**
     * Builds the screen, for screens that do not replace {@link #setupView}.
     */
    protected void onCreateActivity(Bundle savedInstanceState) {
    }

    /**
     * Runs after the screen is built.
     */
    protected void initViews() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        rideController.attach(this);
        serviceBound = true;
        onRideServiceConnected();
        onScreenStarted();
        onLocationReady();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onScreenRestarted();
    }

    /** Runs on every start once the screen is attached to the session controller ({@link #serviceBound} true). */
    protected void onRideServiceConnected() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeLoading();
        if (blockingOverlayPending) {
            blockingOverlayPending = false;
            blockingOverlayShown = true;
            showProgress("GT/BaseActivity blocking overlay");
        }
        onBecameVisible();
    }

    @Override
    protected void onDestroy() {
        onDestroyActivity();
        super.onDestroy();
    }

    /**
     * Runs when the screen is destroyed: the pair of what {@link #onCreateActivity} registered.
     */
    protected void onDestroyActivity() {
    }

    @Override
    protected void onStop() {
        serviceBound = false;
        rideController.detach(this);
        onDetach();
        super.onStop();
    }

    /**
     * Runs on every resume, with the screen attached to the session controller.
     */
    public void onResumeLoading() {
    }

    /** Runs on every start, once the screen is attached to the session controller. */
    public void onScreenStarted() {
    }

    /** Runs when a stopped screen starts again (before {@link #onScreenStarted}). */
    public void onScreenRestarted() {
    }

    /** Runs on every start after {@link #onScreenStarted}: the screen may now use the location it is given. */
    protected void onLocationReady() {
    }

    /** Runs on every resume, after {@link #onResumeLoading}: the screen is in front of the user. */
    public void onBecameVisible() {
    }

    /** The location provider was turned on again; the base does nothing. */
    protected void onGpsEnabled() {
    }

    /** A coupon reached the screen; the base shows nothing (nothing in this tree delivers one yet). */
    protected void onCouponReceived(com.veldevia.android.model.Coupon coupon) {
    }

    /** The ride's status changed; the base does nothing (nothing in this tree reports it yet). */
    protected void onRideStatusChanged(int status) {
    }

    /** A request the screen made answered with its arguments; the base does nothing (nothing in this tree answers yet). */
    protected void onRequestResult(int requestCode, Bundle args) {
    }

    /** The screen was reopened by a flow with this intent; the base does nothing (no flow in this tree reopens one yet). */
    protected void onFlowIntent(Intent intent) {
    }

    /** The split-fare participants changed; the base does nothing (nothing in this tree reports it yet). */
    protected void onSplitFareParticipants(com.veldevia.android.model.splitfare.SplitFareParticipantsHolder holder) {
    }

    /** The split fare must be read again; the base does nothing (nothing in this tree asks yet). */
    protected void onSplitFareRefresh() {
    }

    /** The screen's ride was cleared; the base does nothing (nothing in this tree reports it yet). */
    protected void onRideCleared() {
    }

    /**
     * Runs when the Up button of the action bar is pressed, before the screen closes.
     */
    public void onHomeNavigation() {
    }

    /**
     * Runs when the screen is detached from the session controller.
     */
    protected void onDetach() {
    }

    /**
     * The session is loaded and the screen may go on.
     */
    protected void waitForSplashAndProceed() {
    }

    /**
     * @param rides the user's rides, null without a signed-in user
     */
    protected void onRidesLoaded(ArrayList<Ride> rides) {
    }

    protected void onRideUpdated(Ride updatedRide) {
    }

    /**
     * The session failed: the error is shown with a retry.
     */
    protected void onError(Exception exception) {
        showBaseDialog(DialogFactory.showErrorDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice), exception.getMessage(),
                getString(R.string.general_pop_up_dialog_btn_tryagain), null), new Runnable() {
            @Override
            public void run() {
                if (serviceBound) {
                    rideController.resumeRide();
                }
            }
        }, null);
    }

    /**
     * This version may no longer be used: the only way on is the update.
     */
    protected void showUpdateRequired() {
        showBaseDialog(DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.Dialog_UpdateRequired),
                getString(R.string.general_pop_up_dialog_btn_ok)), new Runnable() {
            @Override
            public void run() {
                openUpdate();
                finishAffinity();
            }
        }, null);
    }

    /**
     * A newer version exists: update, or skip and go on.
     */
    protected void showUpdateAvailable() {
        showBaseDialog(DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.Dialog_UpdateAvailable_Title), getString(R.string.Dialog_UpdateAvailable),
                getString(R.string.general_pop_up_dialog_btn_update), getString(R.string.general_pop_up_dialog_btn_skip)), new Runnable() {
            @Override
            public void run() {
                openUpdate();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (serviceBound) {
                    rideController.skipUpdate();
                }
            }
        });
    }

    private void openUpdate() {
        String updateUrl = Settings.getInstance().getUpdateUrl();
        if (!TextUtils.isEmpty(updateUrl)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        }
    }

    private void showBaseDialog(DialogHandle handle, final Runnable onFirst, final Runnable onSecond) {
        if (isDialogShowing && dialogHelper != null) {
            dialogHelper.dismissAllowingStateLoss();
        }
        dialogHelper = handle;
        isDialogShowing = true;
        handle.setCallback(new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialogFragment) {
                closeBaseDialog(dialogFragment);
                if (onFirst != null) {
                    onFirst.run();
                }
            }

            @Override
            public void b(AlertDialogFragment dialogFragment) {
                closeBaseDialog(dialogFragment);
                if (onSecond != null) {
                    onSecond.run();
                }
            }
        });
    }

    private void closeBaseDialog(AlertDialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
        isDialogShowing = false;
        dialogHelper = null;
    }

    /**
     * Shows what a push notification says: its message in a dialog.
     */
    protected void handleRemoteNotification(RemoteNotification notification) {
        String message = null;
        if (notification instanceof RemoteInfoNotification) {
            message = ((RemoteInfoNotification) notification).getMessage();
        } else if (notification instanceof RemoteOrderNotification) {
            message = ((RemoteOrderNotification) notification).getMessage();
        }
        if (TextUtils.isEmpty(message)) {
            Logger.debug("GT/BaseActivity", "push without message, type " + (notification != null ? notification.getType() : -1));
            return;
        }
        showBaseDialog(DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice), message,
                getString(R.string.general_pop_up_dialog_btn_ok)), null, null);
    }

    /**
     * The default back behaviour, for screens that replace onBackPressed.
     */
    protected void handleBackPress() {
        super.onBackPressed();
    }

    /**
     * @return what the screen's presenters need to run loaders
     */
    protected LoaderManager getDependencies() {
        return LoaderManager.getInstance(this);
    }

    /**
     * Shows the wait dialog (the same one again while it is up, with its text renewed); logMsg
     * names the caller in the log written when the dialog stays up too long.
     */
    public void showProgress(String logMsg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new SafeProgressDialog(logMsg, new SafeProgressDialog.LogListener() {
                @Override
                public void onLog(String msg) {
                    Logger.logThrowable(new Throwable("Mask progress dialog is showing for long time !\n" + msg));
                }
            });
        }
        String msg = getString(R.string.WaitText);
        if (progressDialog.isShowing()) {
            progressDialog.updateMessage(msg);
        } else {
            progressDialog.show(this, "", msg, false, false);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Whether the screen shows the ride panel of {@link #rideController}; screens that show one turn it on. */
    protected boolean rideControllerEnabled;

    /** Set while the blocking overlay (the wait dialog) is shown, or waits for the screen to be resumed. */
    private boolean blockingOverlayShown;
    private boolean blockingOverlayPending;

    /** @return true while the wait dialog of {@link #showProgress} is up */
    public boolean isProgressShown() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Blocks the screen with the wait dialog; a screen not in front shows it once resumed.
     */
    public void showBlockingOverlay() {
        if (!isInForeground()) {
            blockingOverlayPending = true;
            return;
        }
        blockingOverlayPending = false;
        blockingOverlayShown = true;
        showProgress("GT/BaseActivity blocking overlay");
    }

    /** Takes the blocking overlay away. */
    public void hideBlockingOverlay() {
        blockingOverlayShown = false;
        hideProgress();
    }

    /** Takes the blocking overlay away, with one still waiting to be shown. */
    public void clearBlockingOverlay() {
        blockingOverlayPending = false;
        hideBlockingOverlay();
    }

    public boolean isBlockingOverlayShown() {
        return blockingOverlayShown;
    }

    public boolean isBlockingOverlayPending() {
        return blockingOverlayPending;
    }

    /**
     * Opens the outstanding-balance screen for result 1116, brought to the front if open (as the old map screen does).
     */
    public void openOutstandingBalance() {
        com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity.Companion.start(this, 1116, null, null, null);
    }

    /** Opens the rider's payment cards (the payment settings, brought to the front if open), for result 17 as ScreenManager opens them. */
    public void openCreditCards() {
        Intent intent = new Intent(this, com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 17);
    }

    /** The location provider is off: the rider is asked to turn it on in the system's location settings. */
    public void showLocationSettingsDialog() {
        showBaseDialog(DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.location_settings_dialog_title), getString(R.string.location_settings_dialog_message),
                getString(R.string.lp_permission_dialog_settings_button), getString(R.string.general_pop_up_dialog_btn_cancel)),
                new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }, null);
    }

    /** Opens this app's page in the system settings (where a denied permission can be granted). */
    public void openAppSettings() {
        PermissionDeniedHandler.INSTANCE.handle(this);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Leaves the flow this screen belongs to, without a result.
     */
    protected void exitCurrentFlow() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Closes the app's screens.
     */
    protected void exitApp() {
        finishAffinity();
    }

    /**
     * Contacts customer care: by mail when asked and the settings give an address, else by phone (as
     * BaseMapActivity.callCustomerCare). The flag asks for mail first.
     */
    protected void openContactUs(boolean byMail) {
        contactCustomerCare(this, byMail, Settings.getInstance().getCustomerCareEmail(), Settings.getInstance().getCustomerCarePhone());
    }

    /** The same for any screen, with customer care's address and phone given. */
    public static void contactCustomerCare(android.app.Activity activity, boolean byMail, String email, String phone) {
        if (byMail && !TextUtils.isEmpty(email)) {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)),
                    activity.getString(R.string.text_customer_car)));
        } else {
            com.veldevia.android.utils.DeviceUtils.phoneDial(activity, phone);
        }
    }

    /**
     * Opens the invite-friends screen (the program's one, redesign InviteFriendsActivity), telling
     * it where it was opened from.
     */
    protected void openInviteFriends(String fromScreen) {
        Intent intent = new Intent(this, com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_SOURCE", fromScreen);
        startActivity(intent);
    }

    /** The legacy user API that this screen's presenters call (createB2bLead ...). */
    protected ServerApi getDataSource() {
        return new UserApiService();
    }

    /**
     * The old application's registry of service modules. That application object exists only when
     * it is the running application; otherwise the registry is an empty one.
     */
    protected SchedulerProvider getSchedulerProvider() {
        com.veldevia.android.GetTaxiApplication app = com.veldevia.android.GetTaxiApplication.getInstance();
        return app != null ? app.getServiceRegistry() : new SchedulerProvider();
    }

    /** Runs before a toolbar back arrow leaves the screen: the keyboard closes. */
    protected void beforeNavigateBack() {
        hideKeyboard();
    }

    /** The screen's support action bar (null under a theme without one). */
    protected androidx.appcompat.app.ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    /** Shows the title as the screen's title (its action bar's, when it has one). */
    protected void updatePageTitle(String title) {
        setTitle(title);
    }

    /** Redraws what the screen shows from its data; the base shows no data of its own. */
    public void refreshUi() {
    }

    /** Loads the screen's ride again: the session controller runs the started session again. */
    protected void refreshRide() {
        rideController.resumeRide();
    }

    /** The user rated the screen's ride: the rating is kept on the ride and on its copy in the history. */
    protected void onDriverRated(int rating) {
        ride.setRating(rating);
        Settings.getInstance().setRideRating(ride.getId(), rating);
    }

    /** Sets (on) or clears the window flags of the screen. */
    public static void setWindowFlag(android.app.Activity activity, int bits, boolean on) {
        if (on) {
            activity.getWindow().addFlags(bits);
        } else {
            activity.getWindow().clearFlags(bits);
        }
    }

    /** @return the status bar's height in pixels */
    protected int getStatusBarHeight() {
        return ScreenHelper.Companion.getStatusBarHeight(this);
    }

    /** @return whether the screen holds a fragment under this tag */
    protected boolean hasFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** @return whether the fragment under this tag is shown (as LegacyBaseMapActivity.isFragmentVisible) */
    protected boolean isFragmentVisible(String tag) {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /** Shows the action bar's up button again after a page was left (every page left to shows it). */
    protected void updateHomeButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The ride's driver arrived at the pickup; the base shows nothing (nothing in this tree reports it yet). */
    protected void onDriverArrived() {
    }

    /** The ride's driver left the pickup; the base shows nothing (nothing in this tree reports it yet). */
    protected void onDriverLeft() {
    }

    /** @return true while the screen is resumed (in front of the user) */
    protected boolean isInForeground() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    /** @return where the screen is in its life, as the old screens name it */
    public com.veldevia.android.enums.Enums.LifeCycleState getLifeCycleState() {
        androidx.lifecycle.Lifecycle.State state = getLifecycle().getCurrentState();
        if (state == androidx.lifecycle.Lifecycle.State.DESTROYED) {
            return com.veldevia.android.enums.Enums.LifeCycleState.ON_DESTROY;
        } else if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            return com.veldevia.android.enums.Enums.LifeCycleState.ON_RESUME;
        } else if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            return com.veldevia.android.enums.Enums.LifeCycleState.ON_PAUSE;
        } else if (state == androidx.lifecycle.Lifecycle.State.CREATED) {
            return com.veldevia.android.enums.Enums.LifeCycleState.ON_STOP;
        }
        return com.veldevia.android.enums.Enums.LifeCycleState.ON_CREATE;
    }

    /** The screens that run loaders build them; the base has none. */
    @Override
    public androidx.loader.content.Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<LoaderResult> loader, LoaderResult result) {
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<LoaderResult> loader) {
    }

    /**
     * Creates and cancels rides through the ride service (core/RideService), bound only for the call
     * (as BaseMapActivity's service connection); nothing is bound until a screen asks.
     */
    protected final RideServiceClient rideService = new RideServiceClient(this);

    /** The screen's side drawer (R.id.drawer_layout), once {@link #initDrawer} found it. */
    private androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    /** Finds the layout's side drawer (as BaseMapActivity.initNavigationDrawer, the layout's drawer only). */
    protected void initDrawer() {
        View view = findViewById(R.id.drawer_layout);
        drawerLayout = view instanceof androidx.drawerlayout.widget.DrawerLayout ? (androidx.drawerlayout.widget.DrawerLayout) view : null;
    }

    protected void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    protected void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    protected boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START);
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
        }
    }

    /** Whether the screen has a side drawer; none by default. */
    public boolean isDrawerEnabled() {
        return false;
    }

    /** The location dot on (with the permission) or off; the map's own button off (as BaseMapActivity.setBasicMapSettings). */
    @android.annotation.SuppressLint("MissingPermission")
    protected void showMyLocation(com.google.android.gms.maps.GoogleMap map, boolean show) {
        map.setMyLocationEnabled(show && hasLocationPermission());
        map.getUiSettings().setMyLocationButtonEnabled(false);
    }

    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permission when the screen lacks it (the answer comes back to the screen). */
    protected void enableMyLocation() {
        if (!hasLocationPermission()) {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    private static final int REQUEST_LOCATION_PERMISSION = 1001;

    /** Tells the user, once per check, that the device is offline. */
    protected void checkConnectivity() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                    getString(R.string.general_pop_up_dialog_network_error_title), getString(R.string.general_pop_up_dialog_network_error_body),
                    getString(R.string.general_pop_up_dialog_btn_ok));
        }
    }

    /** Whether the rider of the screen's ride is on board (the ride's status "On_board" or "Driving"). */
    protected boolean isOnboarding() {
        return ride != null && ("On_board".equals(ride.getStatus()) || "Driving".equals(ride.getStatus()));
    }

    /** The device's location settings changed; the base does nothing. */
    protected void onLocationSettingsChanged(Intent intent) {
    }

    /** The ride service created the ride; the base does nothing (as BaseMapActivity.onRideCreated). */
    protected void onRideCreated(Ride ride) {
    }

    /** The ride was created again after a retry; the base does nothing. */
    public void onRideRetried(Ride ride) {
    }

    /** The app came back from the background with this screen in front; the base does nothing. */
    public void onBackFromBackground() {
    }

    /** Opens the coupons (PromoCodeActivity; the added coupon comes back under request 18, as BaseMapActivity.openCouponPage). */
    protected void openCoupons(boolean fromMenu) {
        Intent intent = new Intent(this, com.veldevia.android.activities.profile.PromoCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 18);
    }

    /** Adds a payment method (the add credit card screen, with the page it was asked from as its source). */
    protected void openAddPayment(int sourcePage) {
        Bundle extras = new Bundle();
        extras.putBoolean("return_to_creditcard_list", true);
        com.veldevia.android.activities.ScreenManager.instance().startAddCreditCardActivity(this, String.valueOf(sourcePage), extras);
    }

    /** The payment options: the outstanding balance first, else adding a card, else the payment settings (as BaseMapActivity.openPaymentPage). */
    protected void showPaymentOptions() {
        if (Settings.getInstance().hasOutstandingBalance() && !(serviceBound && rideController.hasActiveRide())) {
            openOutstandingBalance();
        } else if (!com.veldevia.android.settings.AppProfile.getInstance().hasCreditCards()) {
            Bundle extras = new Bundle();
            extras.putBoolean("return_to_creditcard_list", true);
            com.veldevia.android.activities.ScreenManager.instance().startAddCreditCardActivity(this, "Menu", extras);
        } else {
            Intent intent = new Intent(this, com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 17);
        }
    }

    /** Asks to add a credit card (as BaseMapActivity.addCreditCardDialog). */
    protected void showAddCreditCardDialog(String question, final String source, final boolean showPayByGetTaxi) {
        final com.veldevia.android.fragments.popup.GeneralFragmentDialog dialog = com.veldevia.android.utils.DisplayUtils.fragmentDialog(
                getSupportFragmentManager(), new Handler(), getString(R.string.add_credit_card_caption_question), question,
                getString(R.string.credit_card_call_to_action), getString(R.string.general_popup_not_now));
        dialog.setAnonymousCallback(new com.veldevia.android.fragments.popup.IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener() {
                Bundle extras = new Bundle();
                if (showPayByGetTaxi) {
                    extras.putBoolean("return_to_pay_by_gettaxi", true);
                }
                com.veldevia.android.activities.ScreenManager.instance().startAddCreditCardActivity(BaseActivity.this, source, extras);
                dialog.dismiss();
            }

            @Override
            public void onPopupNegativeClickListener() {
                dialog.dismiss();
            }
        });
    }

    /** Opens the credit approval screen when the ride's payment authorization failed (as BaseMapActivity.onPaymentUpdated). */
    protected void showPaymentApproval(Ride ride) {
        if (ride != null && ride.getPaymentStatus() == 3 && ride.getId() > 0 && !ride.isTransactionAlreadyCompleted()) {
            Intent intent = new Intent().setClassName(this, "com.veldevia.android.activities.current.CreditApprovalActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 15);
        }
    }

    /** What holds the order being made: the app state, with its current ride. */
    public AppState getOrderHolder() {
        return AppState.getInstance();
    }
}

/*
 * Base activity that the app's map screens extend. On each start it registers its broadcast
 * receivers and binds the ride service, and on stop it unregisters them and unbinds. A static
 * count of instances whose service has connected decides when the app is reported to the service
 * as going to background or foreground. Ride events from the service arrive through RideReceiver,
 * and onStateChanged turns state changes into switches to the order flow or summary screen. It
 * also runs the country change chain (loader 1113, then a session task, then startup tasks),
 * pending coupon activation (loader 1115), a progress mask that can wait until the screen is
 * started, the navigation drawer, and the dialogs for pushes, failures and payments; subclasses
 * hook in through onBaseCreated, onBaseDestroy, onServiceBounded and the overridable ride and
 * notification callbacks.
 */
package com.veldevia.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.loader.content.Loader;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.login.CountrySelectorActivity;
import com.veldevia.android.activities.login.EulaActivity;
import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.activities.login.RegistrationActivity;
import com.veldevia.android.redesign.ui.history.RidesHistoryActivity;
import com.veldevia.android.redesign.ui.friendaccepted.FriendAcceptedOverlayActivity;
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity;
import com.veldevia.android.activities.profile.InviteFriendsPromotionalOverlayActivity;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;
import com.veldevia.android.activities.profile.ProfileMainActivity;
import com.veldevia.android.activities.profile.PromoCodeActivity;
import com.veldevia.android.activities.profile.SettingsActivity;
import com.veldevia.android.activities.profile.StreetHailActivity;
import com.veldevia.android.activities.profile.TourActivity;
import com.veldevia.android.activities.utils.AppExitTool;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.controls.map.MapTaxiImageHelper;
import com.veldevia.android.core.IRideService;
import com.veldevia.android.core.RideService;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.fragments.popup.AddressInFragmentDialog;
import com.veldevia.android.fragments.popup.CouponFragmentDialog;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.fragments.popup.ISetting;
import com.veldevia.android.gcm.GCMReceiver;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.helpers.MarketingHelper;
import com.veldevia.android.helpers.NavigationDrawerAdapter;
import com.veldevia.android.loaders.ActivateCouponLoader;
import com.veldevia.android.loaders.CancelRideTask;
import com.veldevia.android.loaders.ChangeCountryLoader;
import com.veldevia.android.loaders.CreateSessionTask;
import com.veldevia.android.loaders.GetServerUrlsTask;
import com.veldevia.android.loaders.LoyaltyStatusTask;
import com.veldevia.android.loaders.OrdersHistoryTask;
import com.veldevia.android.loaders.RecentLocationsTask;
import com.veldevia.android.loaders.TourSettingsTask;
import com.veldevia.android.loaders.UnreportedRewardTask;
import com.veldevia.android.loaders.UpdateAdsIdsTask;
import com.veldevia.android.loaders.UpdateUserAddressLocalTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.model.DrawerHolder;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.LocalDisplay;
import com.veldevia.android.model.PeakTimeHolder;
import com.veldevia.android.model.RemoteByTypeNotification;
import com.veldevia.android.model.RemoteInfoNotification;
import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.model.RemoteOrderNotification;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.legacy.model.UnreportedReward;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.DivisionManager;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import unnamed.Logger;
import com.veldevia.android.utils.TimeUtils;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.singular.sdk.Singular;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BaseMapActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /*
     * The ride screens this base opens. They are named, not referenced (as ScreenManager names the
     * pickup and balance screens), so that the base and the screens built on it compile without them.
     */
    static final String ORDER_FLOW_ACTIVITY = "com.veldevia.android.activities.orderflow.OrderFlowActivity";
    static final String RIDE_SUMMARY_ACTIVITY = "com.veldevia.android.activities.current.RideSummaryActivity";
    static final String CREDIT_APPROVAL_ACTIVITY = "com.veldevia.android.activities.current.CreditApprovalActivity";
    static final String RIDE_INFO_ACTIVITY = "com.veldevia.android.activities.current.RideInfoActivity";
    static final String LOYALTY_PROGRAM_ACTIVITY = "com.veldevia.android.activities.profile.LoyaltyProgramActivity";

    /**
     * The ride this screen works on. onRideUpdated replaces it whenever a ride with a status
     * arrives, and loadCountrySettings rebuilds it from the context after a country change. The
     * peak time event (type 7) writes its holder onto it and, on confirmation, sends this same
     * object back to the service, so it must be set before such an event arrives.
     */
    protected Ride mRide;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. onStop unbinds without that
     * callback running, so the reference can outlive the binding; many callers test
     * mRidesServiceBound first for that reason.
     */
    protected IRideService mRidesService;
    protected RidesServiceConnection mRidesServiceConnection;
    /**
     * True from onServiceConnected until onStop or onServiceDisconnected. It gates
     * sendApplicationStae, the active ride checks in push handling, country change and payment
     * page, and the service reset in the peak time dialog.
     */
    protected boolean mRidesServiceBound;
    private RideReceiver mRideReceiver;
    private StreetHailReceiver mStreetHailReceiver;
    private LogoutReceiver mLogoutReceiver;
    private ApplicationStateReceiver mApplicationReceiver;
    /**
     * The single progress dialog shown by mask(String). Non-null means a mask is up, so a second
     * mask call doesn't stack another dialog; unmask dismisses it and sets it back to null.
     */
    private ProgressDialog mMaskDialog;
    private GeneralFragmentDialog mDialogCredit;
    /**
     * Set when mask() is called while the activity isn't started, so onStart can show the mask
     * once it is; unmask clears it, so a mask requested and released while stopped never appears.
     */
    private boolean dialogShouldBeShown = false;
    /**
     * Shared by the add card dialog and the rate dialog; each of them opens a new dialog only when
     * this one is null or no longer visible, so the two never show at once.
     */
    private GeneralFragmentDialog dialog_message;
    /**
     * A new receiver is built on every registerReceivers call (each onStart) and removed from the
     * local broadcast manager in onStop.
     */
    private BroadcastReceiver gcmReceiver;
    /**
     * Registered with the context in onStart and unregistered and nulled in onStop; onDestroy
     * unregisters it only if it is still set.
     */
    private BroadcastReceiver mScreenStateReceiver;

    //nav drawer
    private DrawerLayout mDrawerLayout;
    private StickyListHeadersListView
            mDrawerList;
    private NavigationDrawerAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private GeneralFragmentDialog paymentStatusDialog;
    /**
     * Set true only on the normal onCreate path, not when the screen is sent back to the start for
     * lack of divisions, and false again in onDestroy.
     */
    private boolean isActivityAlive; //Default is false

    //Marketing
    private boolean doMarketingAnimation;

    /**
     * Static, so one count is shared by every instance of this class and its subclasses. It goes
     * up when an instance's ride service connects (not in onStart) and down in each onStop; when
     * it reaches 0 the app is reported as in background.
     */
    public static int  activity_instance_counter = 0;
    /**
     * Starts true so that the first service connection reports the app as entering foreground. The
     * screen on and off receiver also flips it without touching the counter.
     */
    public static boolean _isBackground = true;
    /**
     * True between onStart and onStop; isActivityVisible returns it, and it decides whether
     * dialogs are shown and whether mask() shows now or waits.
     */
    private boolean isActivityActive = false ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without any car divisions, only the loading, registration and country selector screens
        // may run. Any other screen records a non-fatal exception, closes every screen, relaunches
        // the app's launch intent and finishes, so neither the locale setup nor onBaseCreated runs
        // for it.
        if( (DivisionManager.getInstance().isEmpty()

                && !( (Object) this instanceof LoadingActivity ) && !( this instanceof RegistrationActivity ) && !( (Object) this instanceof CountrySelectorActivity) ) ) {

            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Division list was empty when expected to be at least one division"));
            ScreenManager.instance().closeAllActivities();
            // The same relaunch pattern is used by showRide and the language popup: the package's
            // launch intent with CLEAR_TOP and SINGLE_TOP, here with SHOW_CITIES_ANIMATION set to
            // false.
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("SHOW_CITIES_ANIMATION", false);
            startActivity(i);
            finish();
        } else {
            isActivityAlive = true;
            // Created once per activity and reused for every bind in onStart and unbind in onStop,
            // so unbindService always gets the same object that was bound.
            mRidesServiceConnection = new RidesServiceConnection();
            // Forces the app display language onto the base context's configuration and the JVM
            // default locale before onBaseCreated runs, so the subclass's views and strings load
            // in that language rather than the device language.
            final Configuration config = this.getBaseContext().getResources().getConfiguration();
            Locale locale = new Locale(AppProfile.getInstance().getAppDisplayLanguage());
            Locale.setDefault(locale);
            config.locale = locale;
            this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
            onBaseCreated(savedInstanceState);
        }
    }

    /**
     * The screen's own setup, run at the end of onCreate once the base has set the locale (not
     * when the activity is sent back to the start for lack of divisions).
     */
    protected void onBaseCreated(Bundle savedInstanceState) {
    }

    /**
     * The screen's own clean-up, run from onDestroy before the base releases its receivers and
     * dialogs.
     */
    protected void onBaseDestroy() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            // Pass any configuration change to the drawer toggle
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    // Activities life cycle
    private void onStartActivity() {
        // Called from onServiceConnected rather than onStart, so an instance only counts once its
        // service is bound. Example: with the counter at 0 and _isBackground true, the first
        // connection makes it 1 and reports foreground; a second screen's connection makes it 2
        // and reports nothing.
        activity_instance_counter++;
        if(_isBackground) onAppEnterForeground();
    }

    private void checkForPendingCoupon() {
        // Runs at the end of onStart. With account state 2, a pending coupon code and a screen
        // other than the loading one, the code is sent to loader 1115 under the mask, and the
        // pending code is cleared at once, so it is tried a single time even if activation fails;
        // onLoadFinished shows the outcome.
        if(Settings.getInstance().getAccountState() == 2  &&
                !TextUtils.isEmpty(AppProfile.getInstance().getPendingCouponCode()) &&
                !((Object) this instanceof LoadingActivity)) {
            mask();
            Bundle extras = new Bundle();
            extras.putString("PARAM_COUPON", AppProfile.getInstance().getPendingCouponCode());
            // restartLoader rather than initLoader, so a new code replaces any earlier run of the
            // same loader id instead of reusing its old result.
            getSupportLoaderManager().restartLoader(1115, extras ,this);
            AppProfile.getInstance().setPendingCouponCode(null);
        }
    }

    private void onStopActivity() {
        activity_instance_counter--;
        // Clamped at zero because onStop decrements even when this instance's service never
        // connected, which would leave the shared count below the real number of connected
        // screens. Reaching 0 reports background.
        if( activity_instance_counter < 0 ) activity_instance_counter = 0;
        if( activity_instance_counter == 0 ) onAppEnterBackground();
    }

    public void onAppEnterForeground() {
        _isBackground = false;
        Logger.d("GT/BaseMapActivity", "activity_instance_counter:"+String.valueOf(activity_instance_counter)+" _isBackground:"+_isBackground);
        sendApplicationStae(_isBackground);
    }

    public void onAppEnterBackground() {
        _isBackground = true;
        Logger.d("GT/BaseMapActivity", "activity_instance_counter:"+String.valueOf(activity_instance_counter)+" _isBackground:"+_isBackground);
        sendApplicationStae(_isBackground);
    }

    private void sendApplicationStae(boolean _isBackground) {
        // The state is passed to the service only while bound, keyed by the ApplicationState
        // command ordinal; when not bound it is only logged, not queued, so a change that happens
        // before binding is not resent.
        if (mRidesServiceBound) {
            Bundle data = new Bundle();
            data.putBoolean("application_backgournd", _isBackground);

            mRidesService.sendLocalNotification(RideService.Command.ApplicationState.ordinal(), data);
        } else {
            Logger.e("GT/BaseMapActivity", "Service not bound to send application state");
        }
    }
    // - Activities life cycle

    @Override
    protected void onResume() {
        super.onResume();
        // keepScreenOn returns false here; a subclass that overrides it gets the keep-screen-on
        // flag added on every resume and cleared on every pause.
        if (keepScreenOn()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MarketingHelper.getInstance().onResume(this);
    }

    //Marketing
    public boolean doMarketingAnimation() {
        return doMarketingAnimation;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (keepScreenOn()) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // doMarketingAnimation is set true in onStart and false here, so doMarketingAnimation() is
        // true only during the resume that follows a start, not after a pause that didn't stop the
        // activity.
        doMarketingAnimation = false;
        MarketingHelper.getInstance().onPause(this);
    }

    private class RidesServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The order matters: the flag and service are set before onStartActivity, so the
            // foreground state it reports can reach the service, and before the drawer rebuild and
            // onServiceBounded, which both query the service.
            mRidesServiceBound = true;
            mRidesService = ((RideService.LocalBinder) service).getService();
            onStartActivity();
            if (mDrawerList != null) {
                // The drawer is rebuilt here because its bottom items depend on the service (they
                // are added only when there is no active ride); before binding they are left out.
                populateNavigationDrawerList();
            }
            onServiceBounded();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the binding fields are reset; the instance counter is not decremented here,
            // only in onStop.
            mRidesServiceBound = false;
            mRidesService = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Receivers are registered before binding so no ride broadcast sent in response to the
        // connection is missed; each start binds again and each onStop unbinds.
        registerReceivers();
        bindService(RideService.createIntent(this), mRidesServiceConnection, BIND_AUTO_CREATE);

        // clear push notification on opening the app
        GCMReceiver.cancelRideNotification(this);

        isActivityActive = true ;

        doMarketingAnimation = true;

        // Screen off reports the app as in background and screen on reports foreground, even
        // though the activities stay started; the instance counter is not changed by these events.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    onAppEnterBackground();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    onAppEnterForeground();
                }
            }
        };
        registerReceiver(mScreenStateReceiver, filter);

        // show mask dialog after activity become active
        if( dialogShouldBeShown ) {
            // A mask requested while the activity was stopped is shown now that it is started.
            mask();
        }


        // A reward notification stored while no suitable screen was visible is replayed here. On
        // the pickup or order flow screen it opens the reward overlay; on other screens it only
        // sets the stored flag again.
        if (AppProfile.getInstance().hasUnreportedNotification()) {
            onReceivedAppNotification(RideService.Command.UnreportedReward.ordinal(), null);
        }
        // A stored deep link is handed to ScreenManager from any started screen except the loading
        // one.
        if (AppProfile.getInstance().getDeepLink() != null && !((Object) this instanceof LoadingActivity)) {
            ScreenManager.instance().showDeepLink(this);
        }

        checkForPendingCoupon();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStopActivity runs before unbindService, so that when this is the last counted screen
        // the background state is still sent while the service is bound.
        onStopActivity();
        // The screen state receiver was registered with the context in onStart, so it is removed
        // here and nulled, which keeps onDestroy from unregistering it a second time.
        unregisterReceiver(mScreenStateReceiver);
        mScreenStateReceiver = null;

        isActivityActive = false ;

        // onServiceDisconnected is not called for a normal unbind, so the bound flag is cleared by
        // hand right after unbinding.
        unbindService(mRidesServiceConnection);
        mRidesServiceBound = false;
        if(gcmReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmReceiver);
        if (mRideReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRideReceiver);
            mRideReceiver = null;
        }
        if (mStreetHailReceiver != null) {
            unregisterReceiver(mStreetHailReceiver);
            mStreetHailReceiver = null;
        }
        if (mLogoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutReceiver);
            mLogoutReceiver = null;
        }
        if (mApplicationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mApplicationReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // The subclass clean-up runs before super.onDestroy and before the base dismisses its
        // dialogs, so subclass code can still use them.
        onBaseDestroy();
        super.onDestroy();
        isActivityAlive = false;
        // Normally already unregistered and nulled in onStop; the null check covers an activity
        // destroyed without passing through onStop after its last start.
        if( mScreenStateReceiver != null ) {
            unregisterReceiver(mScreenStateReceiver);
            mScreenStateReceiver = null;

        }
        // The card failed dialog is dismissed only if it is still visible; a dismissed one keeps
        // its reference until then.
        if(mDialogCredit != null && mDialogCredit.isVisible()){
            mDialogCredit.dismiss();
            mDialogCredit = null;
        }
        // Drops the progress dialog so it doesn't outlive the activity, and clears any deferred
        // mask request.
        unmask();
    }
    /*
     *
     RidesService interaction section
     *
      */

    public void onLookingForTaxi() {
        // at this point mRidesService not necessary bounded
        Intent intent = new Intent().setClassName(this, ORDER_FLOW_ACTIVITY);
        // REORDER_TO_FRONT brings an existing order flow screen forward instead of stacking a new
        // one. The PARAM_STATE values sent by the state methods are 1 here, 3 from onConfirmed, 4
        // from onWaiting and 5 from onDriving and onFinished.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_STATE", 1);
        startActivity(intent);
        Logger.i("GT/BaseMapActivity", "Switching from "+ this +" to looking for taxi mode");
    }

    public void onConfirmed() {
        Intent intent = new Intent().setClassName(this, ORDER_FLOW_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_STATE", 3);
        startActivity(intent);
        Logger.i("GT/BaseMapActivity", "Switching from "+ this +" to drive on the way mode");
    }

    public void onDriving() {
        Intent intent = new Intent().setClassName(this, ORDER_FLOW_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_STATE", 5);
        startActivity(intent);
        Logger.i("GT/BaseMapActivity", "Switching from "+ this +" to in taxi mode");
    }

    public void onWaiting() {
        Intent intent = new Intent().setClassName(this, ORDER_FLOW_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_STATE", 4);
        startActivity(intent);
        Logger.i("GT/BaseMapActivity", "Switching from "+ this +" to arrived mode");
    }

    public void onFinished(Ride r) {

        // A finished ride with payment type 4 opens the summary screen with CLEAR_TOP and
        // SINGLE_TOP, closing screens above an existing one; any other payment type reopens the
        // order flow with state 5, the same as onDriving. r must be non-null here.
        if (r.getPaymentType() == 4) {
            // Show the adHoc screen
            Intent rideSummery = new Intent().setClassName(this, RIDE_SUMMARY_ACTIVITY);
            rideSummery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(rideSummery);

        } else {
            Intent intent = new Intent().setClassName(this, ORDER_FLOW_ACTIVITY);
            intent.putExtra("PARAM_STATE", 5);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        Logger.i("GT/BaseMapActivity", "Switching from " + this + " to in taxi mode with completed");
    }

    /**
     * Subclasses return true to keep the screen on while resumed; see onResume and onPause.
     */
    public boolean keepScreenOn() {
        return false;
    }

    private void registerReceivers() {
        // Receivers are created once and reused across starts. The ride, logout, application state
        // and push receivers are registered with the in-process LocalBroadcastManager; onStop
        // nulls the ride, street hail and logout receivers so they are rebuilt on the next start,
        // while the application state receiver object is kept and re-registered.
        if (mRideReceiver == null) {
            mRideReceiver = new RideReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mRideReceiver, new IntentFilter("com.veldevia.android.ride.notification"));
        if (mStreetHailReceiver == null) {
            mStreetHailReceiver = new StreetHailReceiver();
        }
        // Unlike the others, the street hail receiver is registered with the context, so it gets
        // broadcasts sent through sendBroadcast rather than the local manager; onStop removes it
        // with unregisterReceiver accordingly.
        registerReceiver(mStreetHailReceiver, new IntentFilter("com.veldevia.android.streethail.notification"));
        if (mLogoutReceiver == null) {
            mLogoutReceiver = new LogoutReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutReceiver, new IntentFilter("com.veldevia.android.logout"));
        if (mApplicationReceiver == null) {
            mApplicationReceiver = new ApplicationStateReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mApplicationReceiver, new IntentFilter("com.veldevia.android.application"));
        // Each push intent carries a RemoteNotification under PARAM_PUSH, which onPushMessage
        // reads without a null check, so the extra is required.
        gcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPushMessage((RemoteNotification) intent.getSerializableExtra("PARAM_PUSH"));
            }
        };
        IntentFilter gcmFilter = new IntentFilter();
        gcmFilter.addAction("com.veldevia.android.GCM_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(gcmReceiver, gcmFilter);
    }

    /**
     * Dispatches the service's ride broadcasts on the int "type" extra; a missing type gives -1,
     * which matches no case and is ignored. Types 2 and 4 are failures and unmask first, since the
     * request they answer was made under the mask.
     */
    public class RideReceiver extends BroadcastReceiver {

        /**
         * Keeps the ride of the last creation event (type 1); the state change case uses a local
         * variable of the same name, which hides this field.
         */
        Ride ride;

        @Override
        public void onReceive(Context c, Intent data) {
            int eventType = data.getIntExtra("type", -1);
            switch (eventType) {
                case 6:
                    Ride ride = (Ride) data.getSerializableExtra("ride");
                    int state = data.getIntExtra("state", 0);
                    onStateChanged(ride, state);
                    break;
                case 1:
                    this.ride = (Ride) data.getSerializableExtra("ride");
                    onRideCreated(this.ride);
                    break;
                case 2:
                    unmask();
                    onRideCreationFailed(data);
                    break;
                case 3:
                    onRideCancel();
                    break;
                case 4:
                    unmask();
                    onRideCancelFailed(data);
                    break;
                case 5:
                    // Type 5 reads the ride saved in AppProfile rather than from the intent; if
                    // none is saved nothing happens. The payment handler runs after onRideUpdated
                    // and only when the payment_changed extra is true.
                    Ride r = AppProfile.getInstance().loadRide();
                    if (r != null) {
                        //Marketing
                        boolean isPaymentUpdated = data.getBooleanExtra("payment_changed", false);
                        onRideUpdated(r);
                        if ( isPaymentUpdated ) {
                            Logger.e("GT/BaseMapActivity", "Got paymens status update with status "+r.getPaymentStatus());
                            onPaymentUpdated(r);
                        }
                    }
                    break;
                case 7:
                    // Type 7 is a peak time notice: its holder is stored on mRide and a two-button
                    // dialog shows its message. Confirm masks and resends mRide to the service to
                    // create the ride again; cancel unmasks and clears the holder on mRide and,
                    // when bound, on the service's current ride.
                    final PeakTimeHolder holder = (PeakTimeHolder)data.getSerializableExtra("param_peaktime");
                    mRide.setPeakTimeHolder(holder);
                    final GeneralFragmentDialog fragmentDialogNoCancelable = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), null,
                            holder.getMessage(),
                            getString(R.string.peak_time_confirm),
                            getString(R.string.peak_time_cancel));
                    fragmentDialogNoCancelable.setAnonymousCallback(new IGeneralPopup() {
                        @Override
                        public void onPopupPositiveClickListener() {
                            fragmentDialogNoCancelable.dismiss();
                            mask();
                            // order new peak time confirmed
                            mRidesService.onCreateRideButtonClicked(mRide);
                        }

                        @Override
                        public void onPopupNegativeClickListener() {
                            fragmentDialogNoCancelable.dismiss();
                            // order new peak time canceled
                            unmask();
                            mRide.setPeakTimeHolder(null);
                            if (mRidesServiceBound)
                                mRidesService.getCurrentRide().setPeakTimeHolder(null);
                        }
                    });

                    break;
            }
        }
    }

    // Opens the credit approval screen when the payment authorization of the ride failed
    public void onPaymentUpdated(Ride r) {
        // Start the dialog according to status
        if( r!= null && r.getPaymentStatus() == 3 && r.getId() > 0 && !r.isTransactionAlreadyCompleted()) {
            Intent creditCardDialog = new Intent().setClassName(this, CREDIT_APPROVAL_ACTIVITY);
            creditCardDialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Opens the credit approval screen for request 15, whose OK result comes back through
            // onActivityResult. Example: a ride with payment status 3, id 42 and an incomplete
            // transaction opens it; the same ride with id 0 does not.
            startActivityForResult(creditCardDialog, 15);
        }
    }

    public class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a non-cancelable information dialog with one OK button. OK sends the user to
            // the loading screen with CLEAR_TOP and SINGLE_TOP, skipping the city animation, and
            // finishes this screen; the negative handler only dismisses.
            final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                    context.getString(R.string.logout_message), getString(R.string.general_popup_ok));
            fragmentDialog.setAnonymousCallback(new IGeneralPopup(){

                @Override
                public void onPopupPositiveClickListener() {
                    fragmentDialog.dismiss();
                    Intent i = new Intent(BaseMapActivity.this, LoadingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("SHOW_CITIES_ANIMATION", false);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onPopupNegativeClickListener() {
                    fragmentDialog.dismiss();
                }
            });


        }
    }

    public class StreetHailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("StreetHailReceiver", "onReceive");
            // When an intent carries both extras the success one wins; an intent with neither is
            // ignored after logging.
            if (intent.hasExtra("street_hail_success")) {
                onStreetHailSuccess();
            } else if (intent.hasExtra("street_hail_error")) {
                onStreetHailError((ApiException) intent.getSerializableExtra("street_hail_error"));
            }
        }
    }

    public class ApplicationStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the "type" extra (-1 if missing) and the whole extras bundle to
            // onReceivedAppNotification, which subclasses may override.
            onReceivedAppNotification(intent.getIntExtra("type", -1), intent.getExtras());
        }
    }

    /**
     * Maps the service's ride state to a screen switch: 1 to onLookingForTaxi, 2 to onConfirmed, 3
     * to onWaiting, 4 to onDriving, 6 to onFinished, and any other value, 5 included, to
     * onIdleState. Example: state 2 calls onConfirmed, which opens the order flow with PARAM_STATE
     * 3.
     */
    protected void onStateChanged(Ride r, int state) {
        Logger.d("GT/BaseMapActivity", "onStateChanged to state "+ Enums.RideState.getRideStateName(state));
        switch (state) {
            case 1:
                onLookingForTaxi();
                break;
            case 2:
                onConfirmed();
                break;
            case 3:
                onWaiting();
                break;
            case 4:
                onDriving();
                break;
            case 6:
                onFinished(r);
                break;
            default:
                onIdleState(r);
                break;
        }
    }

    public void onRideCreated(Ride ride){ }

    public void onRideUpdated(Ride ride){
        // Only rides with a status are kept in mRide; a null ride or one without status is
        // ignored. A completed ride with payment type 4 opens the summary screen; every other ride
        // goes through the card failed check.
        if(ride != null && ride.getStatus() != null) {
            mRide = ride;
            if (ride.getStatus().equals("Completed") &&
                    ride.getPaymentType() == 4) {
                // Show the adHoc screen
                Intent rideSummery = new Intent().setClassName(this, RIDE_SUMMARY_ACTIVITY);
                rideSummery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(rideSummery);
            } else {
                checkCardFailedDialog(ride);
            }

        }
    }

    protected void onRideCancel() { }

    protected void onIdleState(Ride ride) {
        // Only a cancelled, non-rejected ride with a cancel reason, on a started screen, shows the
        // reason first; the stack is then cleared when the user presses OK, while the negative
        // button only dismisses. In every other case the stack is cleared at once.
        if (ride != null &&
                !ride.isRejected() &&
                ride.getStatus().equalsIgnoreCase("Cancelled") &&
                !TextUtils.isEmpty(ride.getCancelReason()) &&
                isActivityVisible()) {

            // If we have cancel reason - show dialog and return to main screen only after dialog closed.
            final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
                    getString(R.string.general_popup_caption_information),
                    ride.getCancelReason(), getString(R.string.general_popup_ok));
            fragmentDialog.setAnonymousCallback(new IGeneralPopup() {

                @Override
                public void onPopupPositiveClickListener() {
                    fragmentDialog.dismiss();
                    ScreenManager.instance().clearStack();

                }

                @Override
                public void onPopupNegativeClickListener() {
                    fragmentDialog.dismiss();
                }
            });

        } else {
            ScreenManager.instance().clearStack();
        }
    }

    protected void onRideCreationFailed(Intent data) {

        // The error extra is required. Three outcomes follow: an error with data and an available
        // service shows its message, and OK opens the outstanding balance screen when the settings
        // report one; an error without data shows a plain message; a service unavailable error
        // shows nothing. Both dialogs need the screen to be started.
        ApiException error = (ApiException)data.getSerializableExtra("error");

        if (error.getData() != null &&
                !error.isServiceUnavailable()) {

            CreateOrderResponse order = (CreateOrderResponse)error.getData();
            int rejectType = order.getRejectType();

            if (isActivityVisible()) {
                final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information), error.getMessage(), getString(R.string.general_popup_ok));
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {

                    @Override
                    public void onPopupPositiveClickListener() {
                        fragmentDialog.dismiss();
                        if (Settings.getInstance().hasOutstandingBalance()) {
                            openOutstandingBalance();
                        }
                    }

                    @Override
                    public void onPopupNegativeClickListener() {
                        fragmentDialog.dismiss();
                    }
                });
            }
        } else if (!error.isServiceUnavailable() && isActivityVisible()) {
            final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information), error.getMessage(), getString(R.string.general_popup_ok));
            fragmentDialog.setAnonymousCallback(new IGeneralPopup() {

                @Override
                public void onPopupPositiveClickListener() {
                    fragmentDialog.dismiss();
                }

                @Override
                public void onPopupNegativeClickListener() {
                    fragmentDialog.dismiss();
                }
            });
        }
    }

    private void onRideCancelFailed(Intent data) {

        // A short info message is shown only on a started screen and only when the error is not a
        // service unavailable one; otherwise the failure is dropped silently.
        ApiException error = (ApiException) data.getSerializableExtra("error");

        if ( isActivityVisible() && !error.isServiceUnavailable())
            DisplayUtils.showInfo(this, error.getMessage());
    }

    protected void onPushMessage(RemoteNotification push) {

        // Types 8 and 9 return to the pickup screen with a different boolean extra, even when this
        // screen isn't started; every other type is handled only while the screen is started.
        if (push.getType() == 8) {
            // invite friends screen
            returnToPickupActivity("PARAM_DRIVER_INVITE");
        }
        else if( push.getType() == 9 ) {
            returnToPickupActivity("PARAM_DRIVER_INVITE_MANDATORY_CREDIT");

        } else if( isActivityVisible() ) {

            if (push.getType() == 0) {
                final RemoteOrderNotification orderNotification = ((RemoteOrderNotification) push);
                // Order pushes are split four ways: rejected ones are skipped; for the current
                // active ride only a Delayed status shows a dialog; with a different active ride
                // only a confirmed future ride offers show or cancel; with no active ride (or no
                // binding) the status picks the dialog below.
                if (orderNotification.getRideStatus().equalsIgnoreCase("Rejected")) {
                    Logger.i("GCM", "Skip push of rejected order");
                } else if (mRidesServiceBound && mRidesService.hasActiveRide() && mRidesService.getCurrentRide().getId() == orderNotification.getRideId()) {
                    if (orderNotification.getRideStatus().equalsIgnoreCase("Delayed")) {
                        final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                                orderNotification.getMessage(), getString(R.string.general_popup_ok));
                        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                            @Override
                            public void onPopupPositiveClickListener() {
                                fragmentDialog.dismiss();
                            }

                            @Override
                            public void onPopupNegativeClickListener() {
                                fragmentDialog.dismiss();
                            }
                        });
                    }
                } else if (mRidesServiceBound && mRidesService.hasActiveRide()) {
                    if (orderNotification.isFutureRide() &&
                            orderNotification.getRideStatus().equalsIgnoreCase("Confirmed")) {
                        final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                                orderNotification.getDisplayTitle(),
                                getString(R.string.text_confirmed_future_push),
                                getString(R.string.general_popup_caption_show_me),
                                getString(R.string.general_popup_caption_cancel));
                        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                            @Override
                            public void onPopupPositiveClickListener() {
                                showRide(orderNotification.getRideId());
                                fragmentDialog.dismiss();
                            }

                            @Override
                            public void onPopupNegativeClickListener() {
                                // The negative button cancels the future ride from the push, not
                                // the active one, by running CancelRideTask with the user's phone
                                // and the push's ride id; its result is not read here.
                                CancelRideTask cancelTask = new CancelRideTask();
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", Settings.getInstance().getUser().getPhone());
                                bundle.putInt("orderId", orderNotification.getRideId());
                                DeviceUtils.compatExecuteOnExecutor(cancelTask, bundle);
                                fragmentDialog.dismiss();
                            }
                        });
                    }

                } else if (orderNotification.getRideStatus().equalsIgnoreCase("Cancelled") ||
                        orderNotification.getRideStatus().equalsIgnoreCase("Rejected")) {
                    // just a message pop up
                    DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), orderNotification.getDisplayTitle(),
                            orderNotification.getMessage(), getString(R.string.general_popup_ok));
                } else if (orderNotification.isFutureRide() &&
                        (orderNotification.getRideStatus().equalsIgnoreCase("Pending") ||
                                orderNotification.getRideStatus().equalsIgnoreCase("Routing")
                        )) {
                    //when Pending send just info
                    DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_popup_caption_information),
                            orderNotification.getMessage(), getString(R.string.general_popup_ok));

                } else {
                    final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_popup_caption_information),
                            orderNotification.getMessage(), getString(R.string.text_show_me_driver));
                    fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                        @Override
                        public void onPopupPositiveClickListener() {
                            fragmentDialog.dismiss();
                            showRide(orderNotification.getRideId());
                        }

                        @Override
                        public void onPopupNegativeClickListener() {
                            fragmentDialog.dismiss();
                        }
                    });
                }
            }
            else if (push.getType() == 5) {
                DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_popup_caption_information),
                        ((RemoteInfoNotification) push).getMessage(), getString(R.string.general_popup_ok), null);
            }
            else if (push.getType() == 6) {
                DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_popup_caption_information),
                        ((RemoteByTypeNotification) push).getMsg(), getString(R.string.general_popup_ok), null);
            }
            else if (push.getType() == 7) {
                openLoyaltyScreen("push notification");
            }
        }
    }

    private void showRide(int orderId) {
        // Closes every screen and relaunches the app with CLEAR_TOP and SINGLE_TOP; the order id
        // is added as PARAM_ORDER_ID only when it is non-zero.
        ScreenManager.instance().closeAllActivities();
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (orderId != 0) i.putExtra("PARAM_ORDER_ID", orderId);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled results and unlisted request codes do
        // nothing here.
        if( resultCode == Activity.RESULT_OK ) {
            switch (requestCode) {
                case 15:
                    // The payment mode is 0 when no data came back and -1 when the extra is
                    // missing. Any earlier status dialog is dismissed first, so at most one is
                    // kept; modes 6 and 8 show different messages. Example: a null intent gives 0,
                    // so the old dialog is dismissed and none is shown.
                    int paymentMode = 0;
                    if (data != null) {
                        paymentMode = data.getIntExtra("PARAM_PAYMENT", -1);

                    }
                    if (paymentStatusDialog != null) {
                        paymentStatusDialog.dismiss();
                    }
                    if (paymentMode == 6) {
                        paymentStatusDialog =  DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                                getString(R.string.credit_card_not_valid_penalty), getString(R.string.general_popup_ok));
                        paymentStatusDialog.setAnonymousCallback(new IGeneralPopup() {

                            @Override
                            public void onPopupPositiveClickListener() {
                                paymentStatusDialog.dismiss();
                            }

                            @Override
                            public void onPopupNegativeClickListener() {
                                paymentStatusDialog.dismiss();
                            }
                        });

                    } else if (paymentMode == 8) {
                        paymentStatusDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                                getString(R.string.credit_card_not_valid), getString(R.string.general_popup_ok));
                        paymentStatusDialog.setAnonymousCallback(new IGeneralPopup() {

                            @Override
                            public void onPopupPositiveClickListener() {
                                paymentStatusDialog.dismiss();
                            }

                            @Override
                            public void onPopupNegativeClickListener() {
                                paymentStatusDialog.dismiss();
                            }
                        });

                    }
                    break;
                // returned from the EULA screen after a country change
                case 16:
                    // Request 16 is the EULA screen opened by loadCountrySettings; accepting it
                    // finishes the country change by going to the pickup screen.
                    returnToPickupActivity("PARAM_CHANGE_COUNTRY");
                    break;
                case 17:
                    // Request 17 is the payment settings screen; the drawer is rebuilt because
                    // which items it shows depends on whether the user has credit cards.
                    populateNavigationDrawerList();
                    break;
                case 18:
                    // Request 18 is the promo code screen; its extras, when any, are forwarded as
                    // a CouponAddedSuccessfully notification, which the base
                    // onReceivedAppNotification ignores, so only subclasses that override it
                    // react.
                    Bundle extras = null;
                    if(data != null) {
                        extras = data.getExtras();
                    }
                    onReceivedAppNotification(RideService.Command.CouponAddedSuccessfully.ordinal(), extras);
                    break;
            }
        }
    }

    private void returnToPickupActivity(String reason) {
        // The reason becomes a boolean extra set to true. CLEAR_TOP with SINGLE_TOP reuses a
        // pickup screen already in the stack and closes the screens above it.
        Intent intent = new Intent().setClassName(getApplicationContext(), ScreenManager.PICKUP_ADDRESS_ACTIVITY);
        intent.putExtra(reason, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

            /*
             * End of RidesService interaction sections
             */

    public void onServiceBounded() {
        // Hook called at the end of onServiceConnected, after the service reference, the instance
        // counter and the drawer are up to date.
        Logger.d("GT/BaseMapActivity", "Service bound");
    }

    /*---------------------------------------------------------------
        Services section
      ---------------------------------------------------------------*/
    //Check about failed card
    public void checkCardFailedDialog(Ride ride) {
        // The dialog appears only on a started screen other than the pickup and loading screens,
        // in autopay mode, for a ride with card status 2, when the user hasn't confirmed it before
        // and no such dialog exists yet. Only OK stores the confirmation; since mDialogCredit
        // isn't reset on dismiss, this screen shows it at most once either way.
        if(isActivityVisible() && !this.getClass().getName().equals(ScreenManager.PICKUP_ADDRESS_ACTIVITY)
                && !this.getClass().getName().equals(LoadingActivity.class.getName())
                && AppProfile.getInstance().isAutopayMode()
                && ride.getCardStatus() == 2
                && !AppProfile.getInstance().getAutoPayCardFailedDialog()
                && mDialogCredit == null) {

            // The message differs for the United States country setting.
            mDialogCredit = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.autopay_problem_caption),
                    getString(Settings.getInstance().isUnitedStates() ? R.string.autopay_problem_message_us_mode : R.string.autopay_problem_message),
                    getString(R.string.general_popup_ok));
            mDialogCredit.setAnonymousCallback(new IGeneralPopup() {

                @Override
                public void onPopupPositiveClickListener() {
                    AppProfile.getInstance().setAutoPayCardFailedDialog(true);
                    mDialogCredit.dismiss();

                }

                @Override
                public void onPopupNegativeClickListener() {
                    mDialogCredit.dismiss();
                }
            });
        }
    }


    public boolean isActivityVisible() {
        // Reports the started state set in onStart and cleared in onStop, not whether the window
        // is actually in front.
        return isActivityActive;
    }

    public void mask() {
        // On a started screen the mask shows at once with the default loading text; otherwise the
        // request is kept and shown by onStart.
        if( isActivityVisible() )
            mask(getString(R.string.loading_label_loading));
        else
            dialogShouldBeShown = true;
    }


    public void mask(String text) {
        if(mMaskDialog == null) {
            // Shows at once whether or not the screen is started, and is not cancelable by the
            // user. If a mask is already up, nothing changes, so the new text is not applied.
            mMaskDialog = ProgressDialog.show(this, "", text, false, false);
        }
    }

    public void unmask() {
        if(mMaskDialog != null){
            // Dismissing can throw IllegalArgumentException when the dialog's window is already
            // gone; the error is printed and the reference is still dropped, so the next mask
            // creates a new dialog.
            try{
                mMaskDialog.dismiss();
            } catch(IllegalArgumentException e){
                e.printStackTrace();
            }
            mMaskDialog = null;
        }
        dialogShouldBeShown = false;
    }

    public void onBackClick() {
        // Back handling is left to AppExitTool.
        AppExitTool.ExitApp();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token and the keyboard is left as it is.
        IBinder windowToken = (this.getCurrentFocus() != null) ? this.getCurrentFocus().getWindowToken() : null;
        if (windowToken != null) imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Invoked by system when user click options item button.
     * 1. sandwich button for Navigation drawer
     * 2. Call customer care
     * 3. OpenRideInfoActivity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // The call action prefers email: when a customer care address is set, a mailto chooser
        // with empty subject and body opens, otherwise the customer care phone is dialled.
        // callCustomerCare does the same for the drawer item.
        if (itemId == R.id.action_call) {
                if(!TextUtils.isEmpty(Settings.getInstance().getCustomerCareEmail())){
// create the email subject
                    final String uriText = "mailto:" + Settings.getInstance().getCustomerCareEmail() +
                            "?subject=" + "" +
                            "&body=" + "";
                    final Uri uri = Uri.parse(uriText);

// create the intent and start the activity
                    final Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(Intent.createChooser(sendIntent,getString(R.string.text_customer_car)));
                }
                else {
                    DeviceUtils.phoneDial(this, Settings.getInstance().getCustomerCarePhone());
                }
        } else if (itemId == R.id.action_info) {
                onRideInfoButton();
        } else {
            // Handle home button for nav drawer; then the default handling
            if (itemId == android.R.id.home) {
                // The home button only toggles the drawer when one was set up and isn't locked;
                // when the toggle handled it the list is refreshed. The call to super still
                // follows for the home item and any other item.
                if (mDrawerToggle != null && !isDrawerLocked() && mDrawerToggle.onOptionsItemSelected(item)) {
                    adapter.notifyDataSetChanged();
                }
            }
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /** The private and the business car divisions of the country (DivisionManager holds them by kind). */
    private List<com.veldevia.android.model.CarDivision> allCarDivisions() {
        // The divisions are copied into a new list, so adding the second kind doesn't change the
        // list DivisionManager returned.
        List<com.veldevia.android.model.CarDivision> divisions = new ArrayList<>(DivisionManager.getInstance().getAvailableDivisions(false));
        divisions.addAll(DivisionManager.getInstance().getAvailableDivisions(true));
        return divisions;
    }

    private void onRideInfoButton() {
        startActivity(new Intent().setClassName(this, RIDE_INFO_ACTIVITY));
    }

    public void onChangeCountrySelected(final String code) {
        // country can't be changed while there is an active ride or the service is not bound
        if( !mRidesServiceBound || mRidesService.hasActiveRide() ) {
            DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                    getString(R.string.change_country_during_order), getString(R.string.general_popup_ok));

        } else if( Settings.getInstance().getSupportedCountries() == null || Settings.getInstance().getSupportedCountries().size() == 0 ||
                (TextUtils.isEmpty(code) && !AppProfile.getInstance().getSupportedCountriesLocale().equalsIgnoreCase(LocalizationManager.getLanguage()))   ) {
            // Runs when there is no cached country list, or when no code was given and the cached
            // list was fetched in another language. The fresh list and its language are saved, so
            // a later call in the same language skips this fetch, before changeCountryTo
            // continues.
            GetServerUrlsTask asyncTask = new GetServerUrlsTask() {

                @Override
                protected void onPreExecute() {
                    mask();
                }

                @Override
                protected void onPostExecute(LoaderResponse result) {
                    if (result != null && result.getThrowable() == null) {
                        // On failure with a non-signature error the mask is removed and the
                        // message shown if the screen is started; a null result or a signature
                        // error leaves the mask up.
                        Settings.getInstance().setSupportedCountries(((List<Country>)result.getData()));
                        AppProfile.getInstance().saveSettings();
                        AppProfile.getInstance().setSupportedCountriesLocale(LocalizationManager.getLanguage());
                        changeCountryTo(code, false);

                    } else if (result != null && !result.isSignatureError()) {
                        unmask();
                        if (isActivityVisible()) {
                            DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                                    result.getThrowable().getMessage(), getString(R.string.general_popup_ok));
                        }
                    }

                }
            };
            DeviceUtils.compatExecuteOnExecutor(asyncTask);
        } else {
            changeCountryTo(code, false );
        }
    }

    protected void loadCountrySettings() {

        // Second step of the country change after loader 1113 succeeds. The session result holds
        // an Object array: index 0 is the new Settings and index 1 the list of active rides. On
        // success the settings are applied and saved, the startup tasks run, and the chain ends at
        // a EULA screen or the pickup screen.
        CreateSessionTask asyncTask = new CreateSessionTask() {
            @Override
            protected void onPostExecute(LoaderResponse result) {
                // Ends the mask that changeCountryTo put up; it stayed over loader 1113 and this
                // task on purpose.
                unmask();
                if( result != null && result.getThrowable() == null ) {
                    Settings.getInstance().copyFrom((Settings) ((Object[])result.getData())[0]);
                    // The selected division of both kinds is reset, since the previous country's
                    // choices don't apply to the new one.
                    DivisionManager.getInstance().setSelectedCarDivision(null, true);
                    DivisionManager.getInstance().setSelectedCarDivision(null, false);
                    Settings.getInstance().savePreferences();
                    // The ride is rebuilt from the context after the new settings are saved, and
                    // the options menu and cached taxi images are refreshed for the new divisions.
                    mRide = Ride.createFromContext(getApplicationContext());
                    supportInvalidateOptionsMenu();
                    unmask();
                    MapTaxiImageHelper.getInstance().invalidateImages(allCarDivisions());

                    // update loyalty after changing country
                    if( Settings.getInstance().getUserLoyaltyStatus() != null ) {
                        AppProfile.getInstance().setLoyaltyVersion(Settings.getInstance().getUserLoyaltyStatus().getVersion(), LocalizationManager.getLanguage());
                        // The loyalty version is stored with the current language, the pending
                        // upgrade is reset to -1, and the current status id becomes the last known
                        // one, so the change of country is not treated as an upgrade.
                        AppProfile.getInstance().setPendingLoyaltyStatusUpgrade(-1);
                        AppProfile.getInstance().setLatsKnownLoyaltyStatusId(Settings.getInstance().getUserLoyaltyStatus().getId());
                    }

                    // Startup tasks chain
                    // - 1. TourSettings
                    TourSettingsTask tourSettingsTask = new TourSettingsTask(){
                        @Override
                        protected void onPostExecute(LoaderResponse result) {
                            super.onPostExecute(result);
                            if( result != null && result.getThrowable() == null) {
                                List<TourSettings> tourSettingses = (List<TourSettings>)result.getData();
                                // The tour settings list is expected to hold two entries: index 0
                                // is saved as the pre-registration tour and index 1 as the profile
                                // tour. A failure is only logged.
                                AppProfile.getInstance().savePreRegistrationTourSettings(tourSettingses.get(0));
                                AppProfile.getInstance().saveProfileTourSettings(tourSettingses.get(1));

                            } else {
                                Logger.e("LoadingChain", "Error loading tour settings");
                            }
                        }
                    };
                    DeviceUtils.compatExecuteOnExecutor(tourSettingsTask);

                    onReceivedAppNotification(RideService.Command.ChangeCountryComplete.ordinal(), null);

                    // Apply the active order, if there is one
                    ArrayList<Ride> _activeOrders = (ArrayList<Ride>)((Object[])result.getData())[1];
                    // Only the first active ride is considered, and it is handed to the service
                    // unless its status is Delayed or the service isn't bound.
                    if(_activeOrders != null && _activeOrders.size() > 0) {
                        Ride ride = _activeOrders.get(0);
                        if (!ride.getStatus().equals("Delayed") && mRidesServiceBound) {
                            mRidesService.applyNewRide(ride);
                        }
                    }

                    // - 2. Recent locations from server
                    RecentLocationsTask recentTask = new RecentLocationsTask(Settings.getInstance().getPickupScreenConfiguration(),
                            Settings.getInstance().getUser().getPhone());
                    DeviceUtils.compatExecuteOnExecutor(recentTask);

                    // - 3. Loyalty Status
                    LoyaltyStatusTask loyaltyStatusTask = new LoyaltyStatusTask(Settings.getInstance().getUser().getPhone(),
                            getContentResolver());
                    DeviceUtils.compatExecuteOnExecutor(loyaltyStatusTask);

                    // - 4. Ride history
                    OrdersHistoryTask asyncTask = new OrdersHistoryTask(Settings.getInstance().getPickupScreenConfiguration(),
                            Settings.getInstance().getUser().getPhone()) {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The history is emptied and saved before loading, so the previous
                            // country's rides are not shown while the request runs; on success the
                            // new list is saved and checkForFutureRides runs, and on failure the
                            // list stays empty.
                            Settings.getInstance().setHistoryList(new ArrayList<>());
                            AppProfile.getInstance().saveSettings();
                        }

                        @Override
                        protected void onPostExecute(LoaderResponse result) {
                            if (result.getThrowable() == null) {
                                Settings.getInstance().setHistoryList((List)result.getData());
                                AppProfile.getInstance().saveSettings();
                                checkForFutureRides();
                            } else {
                                Logger.e("LoadingChain", "Error loading rides history");
                            }

                        }
                    };
                    DeviceUtils.compatExecuteOnExecutor(asyncTask);

                    // Telemetry
                    // - Singular, AppsFlyer and Facebook ids
                    UpdateAdsIdsTask updateAdsIdsTask = new UpdateAdsIdsTask();
                    // Attribution ids from the analytics libraries are sent to the server together
                    // with the user's phone; the result is not read here.
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", Settings.getInstance().getUser().getPhone());
                    bundle.putString("singular_id", Singular.getSingularId());
                    bundle.putString("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(BaseMapActivity.this));
                    bundle.putString("facebook_id", FacebookHelper.getAttributionId(getContentResolver()));
                    DeviceUtils.compatExecuteOnExecutor(updateAdsIdsTask, bundle);

                    // The EULA checks run in order (United States, Russia, United Kingdom); the
                    // first country that matches without acceptance opens the EULA screen with its
                    // terms address for request 16, whose OK result returns to the pickup screen.
                    // Without any pending EULA the chain goes to the pickup screen directly.
                    if(Settings.getInstance().isUnitedStates() && !AppProfile.getInstance().isUSEulaAccepted()) {
                        Intent intent = new Intent(BaseMapActivity.this, EulaActivity. class);
                        intent.putExtra("PARAM_URL", "http://terms-us.example/");
                        startActivityForResult(intent, 16);

                    } else if (Settings.getInstance().isRussia() && !AppProfile.getInstance().isRUEulaAccepted()) {
                        Intent intent = new Intent(BaseMapActivity.this, EulaActivity. class);
                        intent.putExtra("PARAM_URL", "http://terms-ru.example");
                        startActivityForResult(intent, 16);

                    } else if (Settings.getInstance().isUnitedKingdom() && !AppProfile.getInstance().isUKEulaAccepted()) {
                        Intent intent = new Intent(BaseMapActivity.this, EulaActivity. class);
                        intent.putExtra("PARAM_URL", "http://terms-uk.example/");
                        startActivityForResult(intent, 16);
                    } else {
                        returnToPickupActivity("PARAM_CHANGE_COUNTRY");
                    }

                } else if (result != null && !result.isSignatureError()) {

                    // error 12: the country attached to the error gets applied
                    if(result.getThrowable().getErrorCode() == 12) {
                        // On this path no failure hook runs and no dialog appears; the mask was
                        // already removed at the top of onPostExecute.
                        Country country = (Country) result.getThrowable().getData();
                        Settings.getInstance().setCountry(country);

                    } else {

                        //Notify about failed
                        notifyChangeCountryFailed();

                        DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                                result.getThrowable().getMessage(), getString(R.string.general_popup_ok));
                    }
                }
            }
        };

        // Session request parameters: the user's phone, the device profile, the current language,
        // the country code now stored in Settings, order id 0 and the package name.
        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUser().getPhone());
        bundle.putSerializable("currentProfile", DeviceProfile.createFromDevice());
        bundle.putString("language", LocalizationManager.getLanguage());
        bundle.putString("countryCode", Settings.getInstance().getCountryCode());
        bundle.putInt("orderId", 0);
        bundle.putString("packageName", AppProfile.getInstance().getPackageName());
        DeviceUtils.compatExecuteOnExecutor(asyncTask, bundle);
    }

    protected void changeCountryTo(final String code, final boolean isManualRoaming) {
        // The mask shown here stays up through loader 1113 and, on success, through the session
        // task, which removes it. Both countries are looked up in the supported list, so an
        // unknown code falls back as getCountryByISO describes.
        mask();

        Bundle bundle = new Bundle();
        bundle.putSerializable("foreignCountry", getCountryByISO(Settings.getInstance().getCountryCode()));
        bundle.putSerializable("newCountry", getCountryByISO(code));
        bundle.putBoolean("isManualRoaming", isManualRoaming);

        // restartLoader discards any earlier change country load, so only the newest request
        // reaches onLoadFinished.
        getSupportLoaderManager().restartLoader(1113, bundle, this);
    }

    // Falls back to the "gb" country when the code is not found
    private Country getCountryByISO(final String cc) {
        // An exact match returns at once; otherwise the "gb" entry seen while scanning is kept.
        // Example: for "fr" with the list [gb, il] the loop finds no match and returns gb; for
        // "il" it returns il on the second item; with neither present it returns null.
        Country res = null;
        for (Country country : Settings.getInstance().getSupportedCountries()) {
            if (country.getIso().equalsIgnoreCase(cc))
                return country;
            else if (country.getIso().equalsIgnoreCase("gb"))
                res = country;
        }
        return res;
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Builds the loaders this activity restarts: 1113 changes country for the user's phone
        // with the two countries and the roaming flag, and 1115 activates the coupon with the
        // device's last known location. Other ids return null.
        if (id == 1113) {
            return new ChangeCountryLoader(getApplicationContext(),
                    Settings.getInstance().getUser().getPhone(),
                    (Country)args.getSerializable("foreignCountry"),
                    (Country)args.getSerializable("newCountry"),
                    args.getBoolean("isManualRoaming"));
        } else if (id == 1115) {
            return new ActivateCouponLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone(), args.getString("PARAM_COUPON"), DeviceUtils.getDeviceLastKnownLocation(getApplicationContext()));

        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse data) {
        // The loader is destroyed first, so its result is not delivered again when the activity is
        // recreated or the loader manager restarts.
        getSupportLoaderManager().destroyLoader(loader.getId());

        if( loader.getId() == 1113 ) {
            // Success continues to loadCountrySettings while the mask stays up. A non-signature
            // error removes the mask, runs the failure hook and shows the error; a null result or
            // a signature error leaves the mask up.
            if (data != null && data.getThrowable() == null) {
                // Don't unmask here! Let CreateSession loader unmask
                loadCountrySettings();
            } else if (data != null && !data.isSignatureError()) {
                unmask();
                notifyChangeCountryFailed();
                DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                        data.getThrowable().getLocalizedMessage(), getString(R.string.general_popup_ok));

            }
        } else if (loader.getId() == 1115 ) {
            unmask();
            if (data != null && data.getThrowable() == null) {
                // The mask is removed for any coupon result. A String result is shown as the
                // server's message; any other successful result is treated as a Coupon and opens
                // the coupon dialog. Non-signature errors show their message.
                if (data.getData() instanceof String) {
                    final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_popup_caption_information),
                            data.getData() != null ? data.getData().toString() : getString(R.string.coupon_activation_succesful), getString(R.string.general_popup_ok));
                    fragmentDialog.setAnonymousCallback(new IGeneralPopup() {

                        @Override
                        public void onPopupPositiveClickListener() {
                            fragmentDialog.dismiss();
                        }

                        @Override
                        public void onPopupNegativeClickListener() {
                            fragmentDialog.dismiss();
                        }
                    });
                } else {
                    final Coupon coupon =  ((Coupon)data.getData());
                    showCouponSuccessDialog(coupon);
                }

            } else if (data != null && !data.isSignatureError()) {
                DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), null,
                        data.getThrowable().getLocalizedMessage(), getString(R.string.general_popup_ok));
            }
        }
    }

    private void showCouponSuccessDialog(final Coupon coupon) {
        // The dialog is posted to the main looper, so it is shown after onLoadFinished returns
        // rather than from inside the loader callback, and its buttons dismiss with state loss
        // allowed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final CouponFragmentDialog dialog = new CouponFragmentDialog();
                Bundle extras = new Bundle();
                extras.putSerializable("coupon",  coupon);
                extras.putInt("type", 0);
                dialog.setArguments(extras);
                dialog.setAnonymousCallback(new IGeneralPopup() {

                    @Override
                    public void onPopupPositiveClickListener() {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onPopupNegativeClickListener() {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "coupon_dialog");
            }
        });
    }

    /**
     * No loader data is kept by this activity, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

    /*---------------------------------------------------------------
        NAVIGATION DRAWER SECTION
      ---------------------------------------------------------------*/

    protected void initNavigationDrawer() {
        // Subclasses that want the drawer call this after setting a layout that holds
        // drawer_layout and left_drawer and has a support action bar. Until then mDrawerList is
        // null, so onServiceConnected skips the drawer, and the lock, open and close helpers need
        // it to have run.
        mDrawerList = (StickyListHeadersListView) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawerOpenDescription, R.string.drawerCloseDescription);
        mDrawerToggle.syncState();
        // The listener forwards each event to the toggle so the home icon follows the drawer, and
        // on each slide brings the drawer to the front and requests a layout so it draws above the
        // other children.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
                // Below Jelly Bean the scrim is removed while sliding.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mDrawerLayout.setScrimColor(0);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerToggle.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerToggle.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                mDrawerToggle.onDrawerStateChanged(newState);
            }
        });
// use user drawer indicator button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
// Set the list's click listener
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click maps the row to its DrawerHolder from the adapter and dispatches on its
                // item id.
                onNavigationDrawerItemSelected((DrawerHolder) adapter.getItem(position));
            }
        });
    }

    protected void lockDrawer() {
        // Locking also hides the drawer indicator, and isDrawerLocked then makes the home button
        // skip the toggle; unlockDrawer restores both.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    protected void unlockDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    protected boolean isDrawerLocked() {
        // Only the left drawer's lock mode is checked.
        return mDrawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    protected boolean isDrawerOpened() {
        return mDrawerLayout.isDrawerOpen(mDrawerList);
    }

    protected void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    protected void populateNavigationDrawerList () {
        // A new adapter is built on every call. With cards allowed and saved: profile, invite
        // friends, payment, trips, promo code. With cards allowed but none saved: payment first,
        // with a United Kingdom caption, then the other four. With cards not allowed: the four
        // without payment.
        adapter = new NavigationDrawerAdapter(this, null);
        ArrayList<DrawerHolder> drawerHolders = new ArrayList<DrawerHolder>();
        if (Settings.getInstance().getCreditCardManager().isAllowCreditCards()) {
            //Settings section
            if (AppProfile.getInstance().hasCreditCards()) {
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_profile), Enums.DrawerItem.PROFILE, R.drawable.ic_drawer_profile));
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_invite_friends), Enums.DrawerItem.INVITE_FRIENDS, R.drawable.ic_drawer_invite_friends));
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_payment_settings), Enums.DrawerItem.PAYMENT_SETTINGS, R.drawable.ic_drawer_payment));
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_trips), Enums.DrawerItem.RIDES, R.drawable.ic_drawer_trips));

                drawerHolders.add(new DrawerHolder(Settings.getInstance().isShortCodesServiceEnabled()? getString(R.string.drawer_item_caption_get_promo_code):
                        getString(R.string.drawer_item_caption_promocode), Enums.DrawerItem.COUPON, R.drawable.ic_drawer_promocode));

            } else { // There are no credit card
                if (Settings.getInstance().isUnitedKingdom()) {
                    drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_payment_settings_buttom_line_uk), Enums.DrawerItem.PAYMENT_SETTINGS, R.drawable.ic_drawer_payment));
                } else {
                    drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_payment_settings_buttom_line), Enums.DrawerItem.PAYMENT_SETTINGS, R.drawable.ic_drawer_payment));
                }

                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_profile), Enums.DrawerItem.PROFILE, R.drawable.ic_drawer_profile));
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_invite_friends), Enums.DrawerItem.INVITE_FRIENDS, R.drawable.ic_drawer_invite_friends));
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_trips), Enums.DrawerItem.RIDES, R.drawable.ic_drawer_trips));
                // Promo code always
                drawerHolders.add(new DrawerHolder(Settings.getInstance().isShortCodesServiceEnabled()? getString(R.string.drawer_item_caption_get_promo_code):
                        getString(R.string.drawer_item_caption_promocode), Enums.DrawerItem.COUPON, R.drawable.ic_drawer_promocode));
            }
        } else {
            // Credit cards not allowed: no payment settings item
            drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_profile), Enums.DrawerItem.PROFILE, R.drawable.ic_drawer_profile));
            drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_invite_friends), Enums.DrawerItem.INVITE_FRIENDS, R.drawable.ic_drawer_invite_friends));
            drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_trips), Enums.DrawerItem.RIDES, R.drawable.ic_drawer_trips));
            drawerHolders.add(new DrawerHolder(Settings.getInstance().isShortCodesServiceEnabled()? getString(R.string.drawer_item_caption_get_promo_code):
                    getString(R.string.drawer_item_caption_promocode), Enums.DrawerItem.COUPON, R.drawable.ic_drawer_promocode));
        }

        // The bottom items are added only when a service reference exists and it has no active
        // ride. Example: before binding mRidesService is null, so only the top four or five items
        // appear until onServiceConnected rebuilds the list.
        if (mRidesService != null && !mRidesService.hasActiveRide()) {
            //add to the bottom
            if (Settings.getInstance().isStreetHailEnable())
                drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_pay_by_gettaxi), Enums.DrawerItem.PAY_BY_GETTAXI, R.drawable.ic_drawer_streethail));

            drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_customer_care), Enums.DrawerItem.CC, -1));
            drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_tour), Enums.DrawerItem.TOUR, -1));
            drawerHolders.add(new DrawerHolder(getString(R.string.drawer_item_caption_settings), Enums.DrawerItem.SETTINGS, -1));
        }
        adapter.setData(drawerHolders);
        mDrawerList.setAdapter(adapter);
    }

    /**
     * Handles a click on a navigation drawer item
     */
    protected void  onNavigationDrawerItemSelected(DrawerHolder item) {
        // Each item opens its screen or action; the drawer is closed afterwards whatever item was
        // picked.
        switch (item.getId()) {
            case PROFILE:
                openProfile();
                break;
            case INVITE_FRIENDS:
                openInviteFriends("Drawer");
                break;
            case PAYMENT_SETTINGS:
                openPaymentPage();
                break;
            case RIDES:
                openPastTrips();
                break;
            case COUPON:
                openCouponPage();
                break;
            case CC:
                callCustomerCare();
                break;
            case SETTINGS:
                openSettings();
                break;
            case TOUR:
                openTour();
                break;
            case PAY_BY_GETTAXI:
                openPayByGetTaxi();
                break;
            default:
                break;
        }

        // Close drawer
        mDrawerLayout.closeDrawer(mDrawerList);

    }

    private void openPayByGetTaxi() {
        // Without a saved card the user is first offered to add one, with a flag to return to the
        // street hail screen afterwards; with a card the street hail screen opens directly.
        if( !AppProfile.getInstance().hasCreditCards() ) {
            addCreditCardDialog(getString(R.string.drawer_item_select_street_hail_question),
                    "Pay by GetTaxi", true);

        } else {
            Intent intent = new Intent(this, StreetHailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    protected void addCreditCardDialog(String question, final String source, final boolean showPayByGetTaxi) {
        // A new dialog is created only when none exists or the previous one is no longer visible.
        // Its positive button starts adding a card through ScreenManager with the given source
        // and, when asked, the return flag.
        if( dialog_message == null || !dialog_message.isVisible() ) {
            dialog_message = DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                    getString(R.string.add_credit_card_caption_question), question, getString(R.string.credit_card_call_to_action), getString(R.string.general_popup_not_now));
            dialog_message.setAnonymousCallback(new IGeneralPopup(){

                @Override
                public void onPopupPositiveClickListener() {
                    Bundle extras = new Bundle();
                    if( showPayByGetTaxi ) extras.putBoolean("return_to_pay_by_gettaxi", true);
                    ScreenManager.instance().startAddCreditCardActivity(BaseMapActivity.this, source, extras);
                    dialog_message.dismiss();

                }

                @Override
                public void onPopupNegativeClickListener() {
                    dialog_message.dismiss();
                }
            });
        }
    }

    private void openSettings() {
        Intent bla = new Intent(this, SettingsActivity.class);
        startActivity(bla);}

    protected void openTour() {
        Intent welcome = new Intent(this, TourActivity.class);
        // The tour is opened as the in-app tour, not the registration one.
        welcome.putExtra("PARAM_REGESTRATION_SCREEN", false);
        startActivity(welcome);
    }

    public void openOutstandingBalance() {
        Intent intent = new Intent().setClassName(this, ScreenManager.OUTSTANDING_BALANCE_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request 1116 has no case in the base onActivityResult.
        startActivityForResult(intent, 1116);
    }
    protected void openPaymentPage() {
        // An outstanding balance takes the user to the balance screen unless the bound service has
        // an active ride; unbound counts as no active ride. Example: a balance with the service
        // unbound opens the balance screen, while a balance during an active ride falls through to
        // the card checks.
        if( Settings.getInstance().hasOutstandingBalance() &&
                ((mRidesServiceBound && !mRidesService.hasActiveRide()) || !mRidesServiceBound) ) {

            openOutstandingBalance();

        }
        else if( !AppProfile.getInstance().hasCreditCards() ) {
            // add a credit card from the menu
            Bundle extras = new Bundle();
            // With no cards saved the user goes straight to adding one, with a flag to return to
            // the card list afterwards.
            extras.putBoolean("return_to_creditcard_list", true);
            ScreenManager.instance().startAddCreditCardActivity(BaseMapActivity.this, "Menu", extras);
        }
        else {
            Intent intent = new Intent(this, PaymentSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request 17 rebuilds the drawer in onActivityResult when it returns OK.
            startActivityForResult(intent, 17);
        }
    }

    private void openPastTrips() {
        Intent myIntent = new Intent(this, RidesHistoryActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(myIntent, 4);
    }

    private void openProfile() {
        Intent myIntent = new Intent(this, ProfileMainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(myIntent);
    }

    private void openCouponPage() {
        Intent myIntent = new Intent(this, PromoCodeActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        //Handle the coupon code case
        startActivityForResult(myIntent, 18);
    }

    protected void openInviteFriends(String fromScreen) {
        Intent myIntent = new Intent(this, InviteFriendsActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        myIntent.putExtra("PARAM_SOURCE", fromScreen);
        startActivity(myIntent);
    }

    protected void callCustomerCare() {
        if(!TextUtils.isEmpty(Settings.getInstance().getCustomerCareEmail())){
// create the email subject
            final String uriText = "mailto:" + Settings.getInstance().getCustomerCareEmail() +
                    "?subject=" + "" +
                    "&body=" + "";
            final Uri uri = Uri.parse(uriText);

// create the intent and start the activity
            final Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(sendIntent,getString(R.string.text_customer_car)));
        }
        else {
            DeviceUtils.phoneDial(this, Settings.getInstance().getCustomerCarePhone());
        }
    }

    public void openPromotionalOverlay() {
        // The overlay opens 250 ms after the call, posted to the current looper, and its result
        // comes back under request 28.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseMapActivity.this, InviteFriendsPromotionalOverlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 28);
            }
        }, 250);

    }

    public void openFriendAcceptedOverlay(boolean openFromPush) {
        Intent intent = new Intent(this, FriendAcceptedOverlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request 29; the flag tells the overlay whether it was opened from a push.
        intent.putExtra("PARAM_COLLECT_REWARD_PUSH", openFromPush);
        startActivityForResult(intent, 29);
    }

    protected void onReceivedAppNotification(int id, Bundle data) {
        // A reward notification is acted on only while started on the pickup or order flow screen.
        // A reward already collected opens the overlay at once; otherwise the reward is fetched,
        // stored, and the overlay opens if the screen is still started when the fetch ends. A
        // failed fetch does nothing.
        if( isActivityVisible() && id == RideService.Command.UnreportedReward.ordinal() &&
                (this.getClass().getName().equals(ScreenManager.PICKUP_ADDRESS_ACTIVITY) || this.getClass().getName().equals(ORDER_FLOW_ACTIVITY))) {
            if (AppProfile.getInstance().hasCollectedReward()) {
                openFriendAcceptedOverlay(true);
            } else {
                UnreportedRewardTask rewardTask = new UnreportedRewardTask() {
                    @Override
                    protected void onPostExecute(LoaderResponse result) {
                        if (result.getThrowable() == null) {
                            UnreportedReward data = (UnreportedReward) result.getData();
                            AppProfile.getInstance().setCollectedRewardAmount(data.getAmount());
                            AppProfile.getInstance().setCollectedRewardMessage(data.getMessage());
                            if (isActivityVisible()) openFriendAcceptedOverlay(true);
                        }
                    }
                };
                Bundle bundle = new Bundle();
                bundle.putString("phone", Settings.getInstance().getUser().getPhone());
                DeviceUtils.compatExecuteOnExecutor(rewardTask, bundle);
            }
        } else if (id == RideService.Command.UnreportedReward.ordinal()) {
            // On any other screen, or when not started, the reward is only flagged so onStart on a
            // later screen replays it.
            AppProfile.getInstance().setUnreportedNotification(true);
        } else if( id == RideService.Command.LoyaltyStatusUpgrade.ordinal() && mRidesServiceBound && !mRidesService.hasActiveRide()) {
            // A loyalty upgrade opens the loyalty screen only while bound with no active ride; all
            // other ids are ignored here.
            openLoyaltyScreen("background");
        }
    }

    protected void setBasicMapSettings(GoogleMap mMap, boolean isMyLocationEnable) {
        // The map is made static: rotate, tilt and then all gestures are turned off, as are the
        // toolbar and buildings. The location button is always hidden; the location dot follows
        // the flag, and enabling it needs the location permission granted, or the maps library
        // throws a SecurityException.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setBuildingsEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.setMyLocationEnabled(isMyLocationEnable);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /* ************ InfoWindow Language *******************/

    protected void showAddressDisplayDialog() {

        // The address display setting is stored per country
        if(AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()) == null) {
            // First time for this country: the language is the country's own when the device
            // locale matches it, otherwise "en", and it is saved as both the address and app
            // display language. Later calls reset the app language the same way only when it is
            // not en, ru or iw.
            String lang = "";
            if (Settings.getInstance().isLocaleMatchingCountry()) {
                lang = Settings.getInstance().getCountryLanguage();
            } else {
                lang = "en";
            }
            AppProfile.getInstance().setAddressDisplayLanguageCountry(lang, Settings.getInstance().getCountryCode());
            AppProfile.getInstance().setAppDisplayLanguage(lang);
            AppProfile.getInstance().saveSettings();
        } else if (!"en".equalsIgnoreCase(AppProfile.getInstance().getAppDisplayLanguage()) &&
                !"ru".equalsIgnoreCase(AppProfile.getInstance().getAppDisplayLanguage()) &&
                !"iw".equalsIgnoreCase(AppProfile.getInstance().getAppDisplayLanguage())) {

            String lang = Settings.getInstance().isLocaleMatchingCountry()? Settings.getInstance().getCountryLanguage():"en";
            AppProfile.getInstance().setAppDisplayLanguage(lang);
            AppProfile.getInstance().saveSettings();
        }

        // The address language is sent to the server once per country; the done mark is stored
        // only on success, so a failed send is retried on the next call.
        if( !AppProfile.getInstance().didUpdateAddressLocalOnce(Settings.getInstance().getCountryCode()) ) {
            UpdateUserAddressLocalTask updateUserAddressLocalTask = new UpdateUserAddressLocalTask() {
                @Override
                protected void onPostExecute(LoaderResponse result) {
                    if (result.getThrowable() == null) {
                        AppProfile.getInstance().setUpdateAddressLocalOnce(Settings.getInstance().getCountryCode());
                    }
                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("phone", Settings.getInstance().getUser().getPhone());
            bundle.putString("address_local", AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()));
            DeviceUtils.compatExecuteOnExecutor(updateUserAddressLocalTask, bundle);
        }

        // The language popup appears only when there is more than one address display option, the
        // device locale doesn't match the country and the stored popup flag allows it.
        if (LocalizationManager.getPopupLocalDisplay().size() > 1
                && !Settings.getInstance().isLocaleMatchingCountry()
                && AppProfile.getInstance().showLanguagePopup()) { //If one language we should not show pop up
            onAddressDisplay();
        }
    }

    protected void onAddressDisplay() {
        // The popup flag is cleared before the dialog is shown, so it is not offered again however
        // it gets closed.
        AppProfile.getInstance().setShowLanguagePopup(false);
        AddressInFragmentDialog fragment = AddressInFragmentDialog.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.language_popup_address_title));
        bundle.putSerializable("list", LocalizationManager.getPopupLocalDisplay());
        bundle.putInt("position", getAddressPosition());
        bundle.putString("button", getString(R.string.general_popup_ok_dont_ask_again));
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "FRAGMENT_TAG");
        fragment.setAnonymousCallback(new ISetting() {
            @Override
            public void onListItemClickListener(AddressInFragmentDialog settingPopup, int position) {
                boolean changeLangApp = false;
                // Row 0 holds the local language: the Hebrew label gives "iw" and anything else
                // "ru", and only this choice restarts the app. Any other row gives "en". Example:
                // with [Hebrew label, English], row 0 stores "iw" for the country code.
                if (position == 0) {
                    if (LocalizationManager.getPopupLocalDisplay().get(position).equalsIgnoreCase(getString(R.string.address_display_country_label_hebrew))) {
                        AppProfile.getInstance().setAddressDisplayLanguageCountry("iw", Settings.getInstance().getCountryCode());
                    } else AppProfile.getInstance().setAddressDisplayLanguageCountry("ru", Settings.getInstance().getCountryCode());
                    changeLangApp = true;

                } else {
                    AppProfile.getInstance().setAddressDisplayLanguageCountry("en", Settings.getInstance().getCountryCode());
                }

                // The choice is sent to the server without tracking success, then becomes the app
                // display language and is saved before the dialog closes.
                UpdateUserAddressLocalTask updateUserAddressLocalTask = new UpdateUserAddressLocalTask();
                Bundle bundle = new Bundle();
                bundle.putString("phone", Settings.getInstance().getUser().getPhone());
                bundle.putString("address_local", AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()));
                DeviceUtils.compatExecuteOnExecutor(updateUserAddressLocalTask, bundle);

                AppProfile.getInstance().setAppDisplayLanguage(AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()));
                AppProfile.getInstance().saveSettings();

                fragment.dismiss();

                // Picking the local language relaunches the app, so the base onCreate reapplies
                // the saved locale to every new screen; picking English saves it without a
                // restart, so open screens keep their current language.
                if (changeLangApp) {
                    // restart the app with the new display language
                    TimeUtils.init(getApplicationContext());
                    ScreenManager.instance().closeAllActivities();
                    Intent i = BaseMapActivity.this.getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(BaseMapActivity.this.getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("SHOW_CITIES_ANIMATION", false);
                    startActivity(i);
                }
            }
        });
    }

    protected int getAddressPosition() {
        // Returns 0 when the stored address language is "iw" and the list holds the Hebrew label,
        // or "ru" and it holds the Russian label, matching the row order onAddressDisplay uses;
        // otherwise 1. The stored address language must be non-null.
        int position = 1;//ENGLISH

        String display = AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode());
        for (int i = 0; i < LocalizationManager.getAddressDisplayList().size(); i++) {
            if (LocalizationManager.getAddressDisplayList().get(i).toString().equalsIgnoreCase(getString(R.string.address_display_country_label_hebrew)) && display.equalsIgnoreCase("iw")) {
                position = 0;
            } else if (LocalizationManager.getAddressDisplayList().get(i).toString().equalsIgnoreCase(getString(R.string.address_display_country_label_russian)) && display.equalsIgnoreCase("ru")) {
                position = 0;
            }
        }
        return position;
    }


    protected int getDisplayLanguagePosition() {
        // Returns the index of the first entry whose language equals the app display language,
        // ignoring case, or 0 when none does. Example: with [en, ru] and "ru" it returns 1; with
        // "fr" it returns 0.
        int position = 0;

        String display = AppProfile.getInstance().getAppDisplayLanguage();
        ArrayList<LocalDisplay> list = LocalizationManager.getLocalDisplay();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLanguage().equalsIgnoreCase(display)) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * Hook called when the change country loader or the session step fails with an error other
     * than code 12.
     */
    protected void notifyChangeCountryFailed() {

    }

    /* *************** Rate on Play Store dialog *****************/
    protected void rateOnPlayStoreDialog(int rate) {
        // Samsung builds never ask to rate the application

        if( AppProfile.getInstance().getNumOfCompleteOrdersPerVersion() >= 4 &&
               rate == 5 &&
               !AppProfile.getInstance().isPlayStoreRated() &&
               !"samsung".equalsIgnoreCase(AppProfile.getInstance().getAppProvider()) &&
               (dialog_message == null || !dialog_message.isVisible() )
                ) {
            // The prompt needs at least 4 completed orders for this version, a rating of exactly
            // 5, no earlier rating, a provider other than the excluded one, and no other shared
            // dialog visible. Example: 3 orders with a 5 rating shows nothing, and 4 orders with a
            // 4 rating shows nothing.
            dialog_message = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),  getString(R.string.rate_on_play_store_caption),
                    getString(R.string.rate_on_play_store_message), getString(R.string.rate_on_play_store_ok), getString(R.string.rate_on_play_store_cancel));
            dialog_message.setAnonymousCallback(new IGeneralPopup() {

                @Override
                public void onPopupPositiveClickListener() {
                    dialog_message.dismiss();
                    MixPanelNew.Instance().eventUserRate(true);
                    AppProfile.getInstance().setPlayStoreAsRated(true);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Accepting marks the app as rated before opening the store page under request
                    // 2; if no app can open the market link the error is only logged, and the
                    // rated mark stays.
                    i.setData(Uri.parse("market://details?id=com.veldevia.android"));
                    try {
                        startActivityForResult(i, 2);
                    } catch (android.content.ActivityNotFoundException notFound) {
                        Logger.logException(notFound);
                    }
                    dialog_message = null;

                }

                @Override
                public void onPopupNegativeClickListener() {
                    MixPanelNew.Instance().eventUserRate(false);
                    // Declining records the answer, resets the completed-order count through
                    // AppProfile and keeps the app marked as not rated, so the prompt can come
                    // again once the conditions hold.
                    AppProfile.getInstance().resetNumOfCompleteOrdersPerVersion();// reset not nullify
                    AppProfile.getInstance().setPlayStoreAsRated(false);
                    dialog_message.dismiss();
                    dialog_message = null;

                }
            });
        }
    }

    protected void openLoyaltyScreen(String mixpanelOrigin) {
        // REORDER_TO_FRONT reuses a loyalty screen already in the stack; the origin is passed for
        // its analytics.
        Intent intent = new Intent().setClassName(this, LOYALTY_PROGRAM_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_SOURCE", mixpanelOrigin);
        startActivity(intent);
    }

    /**
     *
     *
     *          Streethail
     *
     *
     */
    protected void onStreetHailSuccess() {
        Logger.d("GT/BaseMapActivity", "on Street Hail Success");
        // A successful street hail removes the mask put up for it; subclasses may override to do
        // more.
        unmask();
    }
    protected void onStreetHailError(ApiException error) {
        // Only logged here; subclasses override to react, and error must be non-null.
        Logger.d("GT/BaseMapActivity", "on Street Hail Error:"+error.getLocalizedMessage());
    }
    /**
     * Hook called after the ride history is reloaded during a country change.
     */
    protected void checkForFutureRides() {}

    /** Opens this app's page in the system settings (where a denied permission can be granted). */
    public void openAppSettings() {
        unnamed.PermissionDeniedHandler.INSTANCE.handle(this);
    }
}

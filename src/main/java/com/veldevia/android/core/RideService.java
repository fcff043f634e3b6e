/*
 * Keeps the user's current ride in sync with the server and passes ride and account events to the
 * app's screens as local broadcasts. On creation it starts two background loopers: one runs the
 * ride state machine, the other runs PoolingHandler, which fetches the current ride over HTTP and
 * feeds each result back through updateRide into the state machine. Realtime messages from the
 * subscribed channel either replace the ride directly or just pull the next poll forward.
 * Foreground and background changes come in through handleCommand and decide whether polling and
 * the realtime subscription run. Clients reach the service through LocalBinder, and the state
 * machine calls back through the RideUpdater methods at the end.
 */
package com.veldevia.android.core;

import com.veldevia.android.legacy.GettApplication;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldevia.android.R;
import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.model.CreateSessionResponse;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.model.RemoteOrderNotification;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SupplierPingedNotification;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.loaders.LoyaltyStatusTask;
import com.veldevia.android.loaders.SendMessageToDriverTask;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.Settings;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import com.veldevia.android.api.parsers.RideItemParser;
import unnamed.ServiceResponse;
import unnamed.RideApi;
import unnamed.DriverListParser;
import unnamed.RideServiceInterface;
import unnamed.RideUpdater;
import unnamed.AdsHost;
import unnamed.AdsTracker;
import unnamed.AnalyticsTracker;
import unnamed.SessionTask;
import unnamed.RideTask;
import unnamed.RatingTask;
import unnamed.RideInfoTask;
import unnamed.AdsIdTask;
import unnamed.DistanceTask;
import unnamed.BalanceTask;
import unnamed.RideTracker;
import unnamed.LoaderResult;
import unnamed.PubNubListener;
import unnamed.PubNubClient;
import unnamed.LoyaltyStore;
import com.veldevia.android.settings.AppProfile;
import unnamed.NetworkUtils;
import unnamed.DialogFactory;
import unnamed.CurrencyUtils;
import unnamed.Logger;
import unnamed.NotificationScheduler;
import unnamed.RideListHelper;
import unnamed.TextFormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.CrashReporter;

/**
 * A started and bound service. Ride state lives in the state machine, which the getters below read
 * from. Rating, polling and deferred-broadcast state lives in this class's own fields.
 */
public class RideService extends Service implements RideServiceInterface, RideUpdater, AdsHost, PubNubListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GT/RideService";

    /**
     * Read by PoolingHandler on the protocol thread and written on the caller's thread, hence
     * volatile. While false, schedulePooling queues nothing and handleMessage does not reschedule.
     */
    private volatile boolean pollingActive;

    /**
     * Created in onCreate on protocolLooper. Every poll of the ride goes through this one handler.
     */
    protected PoolingHandler protocolHandler;

    /**
     * Owns the current ride, its id and its state. It runs on stateMachineLooper, which must exist
     * before createStateMachine is called.
     */
    private RideStateMachine stateMachine;

    /**
     * Hands the same service instance to every client that binds.
     */
    private IBinder binder = new LocalBinder();

    /**
     * Set directly by setRideAssigned. updateRideAssigned forces it to false whenever there is no
     * current ride.
     */
    private boolean rideAssigned;

    /**
     * Handler to delay rating task.
     */
    private Handler ratingHandler;

    /**
     * The rating request that is in flight, if any. The delayed runnable in scheduleRating cancels
     * it before starting a new one, so at most one rating request is kept running.
     */
    private RatingTask ratingTask;

    /**
     * Whether the app is in background.
     */
    private boolean inBackground = true;

    /**
     * if received command to refresh state , but in background, so need to refresh it in foreground.
     */
    private boolean forceStateChanged;

    /**
     * Shared HTTP client. PoolingHandler reads it through its service reference, and the state
     * machine gets the same instance.
     */
    private RideApi rideApi;

    /**
     * PubNub client.
     */
    private PubNubClient pubNub;

    /**
     * Looper for polling ride state over HTTP.
     */
    protected volatile Looper protocolLooper;

    /**
     * Looper for ride state machine communication.
     */
    protected volatile Looper stateMachineLooper;

    /**
     * Deferred broadcast. When the app returns to the foreground, it is sent once and then
     * cleared.
     */
    private Intent pendingIntent;

    /**
     * Explicit intent for starting or binding this service. It carries no action or extras, so
     * onStartCommand does nothing for it beyond logging.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RideService.class);
    }

    @Override
    public boolean isRideAssigned() {
        return rideAssigned;
    }

    @Override
    public void setRideAssigned(boolean rideAssigned) {
        this.rideAssigned = rideAssigned;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Quits the loopers so their HandlerThreads can end. Any messages still queued, including
        // a pending poll, are dropped.
        stateMachineLooper.quit();

        // Drops the realtime subscription before the polling looper goes away, so pushed messages
        // stop triggering polls.
        pubNub.unsubscribe();
        protocolLooper.quit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");

        // The protocol looper has to exist before PoolingHandler is built on it. Otherwise the
        // handler would have no thread to run polls on.
        protocolLooper = createProtocolLooper();
        rideApi = new RideApi();
        protocolHandler = new PoolingHandler(protocolLooper, this);

        // Same ordering rule: createStateMachine passes stateMachineLooper to the state machine,
        // so the looper is created first.
        stateMachineLooper = createStateMachineLooper();
        stateMachine = createStateMachine();
        stateMachine.start();

        // The channel name is the realtime prefix and the user's key joined by a dot. For example,
        // prefix "rt" and key "k1" give "rt.k1".
        String channel = Settings.getInstance().getRealtimePrefix()
                + "." + Settings.getInstance().getSecretKey();

        if (channel != null) {
            // No secret key: it stays with the server, and the client only subscribes.
            pubNub = new PubNubClient(getString(R.string.PubNuub_PublishKey),
                    getString(R.string.PubNuub_SubscribeKey),
                    "",
                    channel, this);
        }

    }
    @Override
    protected void attachBaseContext(Context base) {
        // Every resource and service lookup made by this service goes through the context returned
        // by NetworkUtils.wrapContext.
        super.attachBaseContext(NetworkUtils.wrapContext(base));
    }

    private void broadcastIntent(Intent intent) {
        // Broadcasts stay inside the app's process. Only receivers registered with
        // LocalBroadcastManager see them.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * User commands and broadcasts.
     */
    public static enum Command {
        /**
         * Commands travel as ordinals in the "type" extra or as the event argument of
         * handleCommand, so reordering constants changes their meaning. ApplicationState is 0, and
         * RideServiceCreateSessionFinish is 13.
         */
        ApplicationState,
        ChangeCountryComplete,
        CouponAddedSuccessfully,
        FutureRidesChanged,
        UnreportedReward,
        LoyaltyStatusUpgrade,
        UserBalanceUpdated,
        SplitFareInvite,
        EvdeDexUnreadMsg,
        EvdeDexOpenScreen,

        CreateSessionRequested,

        UpdateBalanceRequest,

        ResetStatesRideStateMachineRequest,

        RideServiceCreateSessionFinish;

        public static Command fromIndex(int index) {
            // Turns an ordinal back into its constant. For example, 10 gives
            // CreateSessionRequested. An index outside 0 to 13 throws
            // ArrayIndexOutOfBoundsException.
            return Command.values()[index];
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand " + intent);
        // A null intent reaches this method when the system restarts the service. It is ignored.
        if (intent != null) {
            // The logout action is matched without regard to case. Any other intent counts only if
            // its notification-action extra equals 1.
            if (intent.getAction() != null
                    && intent.getAction().equalsIgnoreCase("com.veldevia.android.logout")) {
                logout();
            } else if (intent.getIntExtra("PARAM_NOTIFICATION_ACTION", -1) == 1) {
                handleNotification(intent);
            }
        }

        // Tells the system not to recreate the service after killing it unless start intents are
        // still pending.
        return START_NOT_STICKY;
    }

    private void logout() {

        // The state machine is stopped and polling is halted only when a ride is active, so no
        // poll runs after the settings below are wiped.
        if (hasCurrentRide()) {
            stateMachine.stop();
            stopRideUpdates();
        }

        AppProfile.getInstance().clearAll();
        Settings.getInstance().clearPreferences();
        RideTracker.getInstance().reset();
        // Sent last, so receivers see the profile, preferences and tracker already cleared.
        broadcastIntent(new Intent("com.veldevia.android.logout"));
    }

    private void handleNotification(Intent intent) {
        String payload = intent.getStringExtra("PARAM_NOTIFICATION_PAYLOAD");
        String message = intent.getStringExtra("PARAM_NOTIFICATION_MESSAGE");

        // The ride lookup runs only when the payload has text. The notification is cancelled and
        // the timestamp is set either way.
        if (!TextUtils.isEmpty(payload)) {
            RemoteNotification remoteNotification = RemoteNotification.parse(message, payload);

            // Type 0 is parsed as an order notification and type 11 as a supplier ping. Each
            // carries a ride id that is loaded from the server, and other types trigger no load.
            if (remoteNotification.getType() == 0) {
                loadRideInfo(((RemoteOrderNotification) remoteNotification).getRideId());
            } else if (remoteNotification.getType() == 11) {
                loadRideInfo(((SupplierPingedNotification) remoteNotification).getRideId());
            }
        }
        NotificationManagerCompat.from(this).cancel(12345);
        // Records the time only once: the click time must still be 0, and the current ride must
        // have a positive id. Later notification taps leave the first timestamp unchanged.
        if (getCurrentRide() != null && getCurrentRide().getId() > 0
                && getCurrentRide().getIllBeRightThereClickTime() == 0) {

            getCurrentRide().setIllBeRightThereClickTime(now());
            saveRideLocally(getCurrentRide());
        }
    }

    public void loadRideInfo(int rideId) {
        // Ids of 0 or less mean the payload named no ride. The request is skipped with only a
        // debug log.
        if (rideId > 0) {
            RideInfoTask rideInfoTask = new RideInfoTask() {
                @Override
                protected void onPostExecute(Object result) {
                    handleResult((LoaderResult) result);
                }

                protected void handleResult(LoaderResult result) {
                    // Only non-silent errors are shown, and only while the app is in the
                    // foreground. A successful result is not used here.
                    if (result != null && result.getError() != null && !result.isSilent()
                            && !inBackground) {
                        Toast.makeText(RideService.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            Bundle params = new Bundle();
            params.putString("phone", Settings.getInstance().getUser().getPhone());
            params.putInt("rideId", rideId);
            NetworkUtils.executeTask(rideInfoTask, params);
        } else {
            Logger.debug(TAG, "There is no info about ride, silently fail");
        }
    }

    private Looper createProtocolLooper() {
        // Background priority keeps the synchronous HTTP polls from competing with the UI thread.
        HandlerThread protocolThread = new HandlerThread("RideProtocol",
                Process.THREAD_PRIORITY_BACKGROUND);
        protocolThread.start();
        return protocolThread.getLooper();
    }

    protected Looper createStateMachineLooper() {
        HandlerThread protocolThread = new HandlerThread("RideStateMachine",
                Process.THREAD_PRIORITY_BACKGROUND);
        protocolThread.start();
        return protocolThread.getLooper();
    }

    protected RideStateMachine createStateMachine() {
        // The state machine gets the user's phone at creation time. refreshRideFromSettings later
        // pushes a changed phone through setAuthToken.
        return new RideStateMachine(getBaseContext(), this,
                stateMachineLooper, rideApi, Settings.getInstance().getUser().getPhone());
    }

    /**
     * Fetches the session settings and active orders from the server, then refreshes local
     * settings, history, loyalty data and the current ride in that order. Screens learn it is done
     * through the RideServiceCreateSessionFinish broadcast. Nothing happens when the result has an
     * error.
     */
    private void requestCreateSession() {
        Logger.info(TAG, "request Create Session");
        SessionTask sessionTask = new SessionTask() {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(LoaderResult result) {
                if (result.getError() == null) {
                    CreateSessionResponse sessionInfo = (CreateSessionResponse) result.getData();
                    Settings settings = sessionInfo.getSettings();

                    // Restarts the session only when the business-user flag differs between the
                    // stored and the fresh settings, and a session exists. For example, stored
                    // true and fresh false restarts it, while true and true does not.
                    if ((Settings.getInstance().getUser().isBusinessUser() && !settings.getUser().isBusinessUser()
                            || (!Settings.getInstance().getUser().isBusinessUser() && settings.getUser().isBusinessUser()))
                            && SessionManager.getInstance().getCurrentSession() != null) {
                        SessionManager.getInstance().restartSession(SessionManager.getInstance().getCurrentSession());
                    }

                    // The fresh settings are copied and saved before anything below reads
                    // Settings.getInstance(). The crash keys, loyalty check and split-fare test
                    // all depend on the new values.
                    Settings.getInstance().copyFrom(settings);
                    Settings.getInstance().savePreferences();

                    AppProfile.getInstance().saveSettings();

                    CrashReporter.setCustomKey("User Identifier", getSessionInfo());
                    CrashReporter.setUserPhone(Settings.getInstance().getUser().getPhone());
                    CrashReporter.setCustomKey("Environment", Settings.getInstance().getApiServerUrl());
                    CrashReporter.setCustomKey("Device Language", CurrencyUtils.getDeviceLanguage());

                    List<Ride> rides = sessionInfo.getOrders();
                    updateFutureRides(rides);
                    updateLoyaltyStatus();

                    // Prefers a current ride from the server's list and falls back to the ride
                    // stored on the device. A ride whose display status is "Delayed" is never
                    // installed as current.
                    Ride currentRide = RideListHelper.findCurrentRide(rides);

                    if (currentRide == null) {
                        currentRide = AppProfile.getInstance().loadRide();
                    }
                    if (currentRide != null
                            && !"Delayed".equalsIgnoreCase(currentRide.getDisplayStatus())) {
                        // Replaces the ride only when none is active or the ids differ. A matching
                        // id keeps the state machine's own copy untouched.
                        if (!hasCurrentRide() || currentRide.getId() != getCurrentRideId()) {
                            Logger.info(TAG, "onPostExecute CreateSessionTask Update ride");
                            replaceRide(currentRide);
                        }
                    }

                    // Sends SplitFareInvite only when the fresh settings list the user's phone
                    // among the split-fare participants.
                    if (settings.getSplitFareParticipantsHolder() != null
                            && settings.getSplitFareParticipantsHolder()
                            .containsPhone(Settings.getInstance().getUserPhone())) {
                        Intent splitFare = new Intent("com.veldevia.android.application");
                        splitFare.putExtra("type", Command.SplitFareInvite.ordinal());
                        broadcastIntent(splitFare);
                    }

                    Intent data = new Intent("com.veldevia.android.application");
                    data.putExtra("type", Command.RideServiceCreateSessionFinish.ordinal());
                    broadcastIntent(data);
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        params.putSerializable("currentProfile", DeviceProfile.createFromDevice());
        params.putString("language", CurrencyUtils.getDeviceLanguage());
        params.putString("countryCode", Settings.getInstance().getCountryCode());
        // The orderId is always 0 here, so the request is not tied to a particular order.
        params.putInt("orderId", 0);
        params.putString("packageName", AppProfile.getInstance().getPackageName());
        params.putString("appProvider", AppProfile.getInstance().getAppProvider());
        NetworkUtils.executeTask(sessionTask, params);
    }

    private void updateLoyaltyStatus() {
        // An empty loyalty version means none is stored yet. In that case the saving and
        // upgrade-broadcast step is skipped.
        if (!AppProfile.getInstance().getLoyaltyVersion().isEmpty()) {
            LoyaltyStatus loyaltyStatus = Settings.getInstance().getUserLoyaltyStatus();
            LoyaltyStore.save(getContentResolver(), loyaltyStatus);
            // The upgrade broadcast fires whenever the id differs from the last known id, whether
            // it went up or down.
            if (loyaltyStatus.getId() != AppProfile.getInstance().getLatsKnownLoyaltyStatusId()) {
                Intent loyaltyBroadcast = new Intent("com.veldevia.android.application");
                loyaltyBroadcast.putExtra("type", Command.LoyaltyStatusUpgrade.ordinal());
                broadcastIntent(loyaltyBroadcast);
            }
        }

        // The stored version is compared with the status version joined to the device language.
        // For example, version "3" and language "en" give "3en", and any mismatch, including an
        // empty stored version, starts a LoyaltyStatusTask.
        if (!AppProfile.getInstance().getLoyaltyVersion().equalsIgnoreCase(Settings.getInstance().
                getUserLoyaltyStatus().getVersion() + CurrencyUtils.getDeviceLanguage())) {
            NetworkUtils.executeTask(new LoyaltyStatusTask(Settings.getInstance().getUser().getPhone(),
                    getContentResolver()));
        }
    }

    /**
     * Sends the device's attribution ids, read from the AppsFlyer and Facebook helpers, to the
     * server. It runs whenever the app returns to the foreground with a non-empty key and no
     * loading screen active.
     */
    private void updateAdsId() {
        Logger.info(TAG, "update server ads id");

        AdsIdTask adsIdTask = new AdsIdTask() {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(LoaderResult result) {
                super.onPostExecute(result);
            }
        };
        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        params.putString("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(this));
        params.putString("facebook_id", FacebookHelper.getAttributionId(getContentResolver()));
        NetworkUtils.executeTask(adsIdTask, params);
    }

    public String getSessionInfo() {
        String info = Settings.getInstance().getApiServerUrl();
        if (Settings.getInstance().getUser() != null) {
            info += " | " + Settings.getInstance().getUser().getPhone();
        }
        return info;
    }


    /**
     * Binding clients receive this binder and call getService to reach the service through
     * RideServiceInterface.
     */
    public class LocalBinder extends Binder {
        public RideServiceInterface getService() {
            return RideService.this;
        }
    }

    @Override
    public boolean hasCurrentRide() {
        // A ride counts as current only while its id in the state machine is positive.
        return getCurrentRideId() > 0;
    }

    @Override
    public int getCurrentRideId() {
        return stateMachine.getRideId();
    }

    @Override
    public Ride getCurrentRide() {
        return stateMachine.getRide();
    }

    @Override
    public String getCurrentRideState() {
        return stateMachine.getOrderToken();
    }

    @Override
    public void setCurrentRide(Ride ride) {
        stateMachine.createRide(ride);
    }

    @Override
    public void updateRideAssigned(boolean rideAssigned) {
        // The flag stays false while no current ride exists, whatever the caller passes.
        this.rideAssigned = getCurrentRide() != null && rideAssigned;
    }

    public void updateRide(Ride ride) {
        // Every ride update, whether from polling, realtime messages or session refresh, enters
        // the state machine here.
        stateMachine.onRideUpdate(ride);
    }

    /**
     * Asks the state machine to broadcast the current ride state again.
     */
    @Override
    public void forceStateChangeBroadcast() {
        Logger.info(TAG, "forceSendStateChangeBroadcast");
        stateMachine.requestStateSend();
    }

    @Override
    public void handleCommand(int event, Bundle data) {
        // The event is a Command ordinal. Constants that are not handled below fall into the
        // default case and are ignored.
        switch (Command.fromIndex(event)) {
            case ApplicationState:
                // The extra key is spelled "application_backgournd", and senders must use exactly
                // that spelling. A missing extra counts as the foreground.
                boolean isBackground = data.getBoolean("application_backgournd", false);
                inBackground = isBackground;
                // The background flag is always stored. Polling and session work are changed only
                // when the account state equals 2.
                if (Settings.getInstance().getAccountState() == 2) {
                    Logger.debug(TAG, "SERVICE IS BACKGROUND? " + isBackground);

                    // In the background, both polling and the realtime subscription stop, but only
                    // when a ride is active.
                    if (isBackground) {
                        if (hasCurrentRide()) {
                            Logger.warn(TAG, "BackgroundReceiver: onStopRideUpdates");
                            stopRideUpdates();
                        }
                    } else {

                        // Refreshes the session and the ads ids only when a key is stored and the
                        // loading screen is not running.
                        if (!TextUtils.isEmpty((CharSequence) Settings.getInstance().getSecretKey())
                                && !LoadingActivity.isLoadingActive) {
                            requestCreateSession();
                            updateAdsId();
                        }
                        // Polling resumes for an active ride unless the state machine has already
                        // reached RideCompleteState.
                        if (hasCurrentRide() && !(stateMachine
                                .getCurrentState() instanceof RideStateMachine.RideCompleteState)) {
                            Logger.info(TAG, "BackgroundReceiver: onStartRideUpdates");
                            startRideUpdates();
                        }
                        Logger.debug(TAG, "will force state changed " + forceStateChanged);

                        // Delivers a state broadcast that was requested while the app was in the
                        // background. The flag is cleared first, so it is sent once.
                        if (forceStateChanged) {
                            forceStateChanged = false;
                            forceStateChangeBroadcast();
                        }

                        if (pendingIntent != null) {
                            broadcastIntent(pendingIntent);
                            pendingIntent = null;
                        }
                    }
                }
                break;
            case CreateSessionRequested:
                requestCreateSession();
                break;
            case UpdateBalanceRequest:
                scheduleDelayedUpdates();
                break;
            case ResetStatesRideStateMachineRequest:
                // A null check guards the reset. Nothing happens if no state machine exists.
                if (stateMachine !=null) {
                    stateMachine.resetStates();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void replaceRide(Ride ride) {
        // The state machine is reset only when an existing positive ride id is replaced by a
        // different id. The first ride, or an update to the same ride, goes straight to
        // updateRide.
        if (ride != null && ride.getId() != getCurrentRideId() && getCurrentRideId() > 0) {
            stateMachine.resetStates();
        }
        updateRide(ride);
    }


    public void broadcastDrivers(ArrayList<Integer> driverIds) {
        Logger.info(TAG, "onUpdateDriversReceived");
        // The driver ids come from a realtime order message that carries a "driver_ids" field.
        Intent update = new Intent("com.veldevia.android.drivers");
        update.putExtra("drivers", driverIds);
        broadcastIntent(update);
    }

    @Override
    public void refreshState() {
        // refreshState does not re-read anything. It tells the state machine to complete the ride.
        stateMachine.completeRide();
    }


    @Override
    public void refreshRideFromSettings() {
        // Passes the current user phone to the state machine as its auth token.
        stateMachine.setAuthToken(Settings.getInstance().getUser().getPhone());
    }

    @Override
    public void setPickupArea(MandatoryPickupArea area) {
        stateMachine.setPickupArea(area);
    }

    @Override
    public void scheduleRating(final Ride ride, final int rating, final List<Integer> reasons,
                               final String comment, final String language, final int mode,
                               final Context context) {
        // Ratings of 0 or less, and rides that are null or have id 0, are dropped without a
        // request.
        if (ride != null && ride.getId() != 0 && rating > 0) {
            // Any rating still waiting in the 2-second delay is cancelled. Only the last call
            // within that window is sent: two calls 1 second apart send only the second.
            if (ratingHandler != null) {
                ratingHandler.removeCallbacksAndMessages(null);
                ratingHandler = null;
            }
            // new Handler() binds to the calling thread's looper, so the delayed runnable runs on
            // the thread that called scheduleRating.
            ratingHandler = new Handler();
            ratingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ratingTask != null) {
                        ratingTask.cancel(true);
                        ratingTask = null;
                    }

                    // A non-zero mode with a context uses the task that updates settings and can
                    // show a dialog. Otherwise the task updates the current ride and shows toasts.
                    if (mode != 0 && context != null) {
                        ratingTask = createRatingTask(context, ride, rating, comment, reasons, mode);
                    } else {
                        ratingTask = createRatingTaskNoAd(ride, rating, comment, reasons);
                    }

                    Bundle params = new Bundle();
                    // Sends the legacy order id when it is positive, otherwise the ride id. See
                    // getOrderRating.
                    params.putString("order_rating", String.valueOf(getOrderRating(ride)));
                    params.putString("rating_languge", language);
                    params.putInt("rating_rate", rating);
                    if (reasons != null) {
                        params.putParcelableArrayList("rating_reasons", new ArrayList(reasons));
                    }
                    params.putString("rating_comment", comment);
                    try {
                        NetworkUtils.executeTask(ratingTask, params);
                    } catch (java.lang.Exception e) {
                    }
                }
            }, 2000);
        }
    }

    private int getOrderRating(Ride ride) {
        // For example, a legacy id of 0 with ride id 42 gives 42, and a legacy id of 7 gives 7.
        return ride.getLegacyOrderId() > 0 ? ride.getLegacyOrderId() : ride.getId();
    }

    private RatingTask createRatingTask(final Context context, final Ride ride,
                                  final int rating, final String comment,
                                  final List<Integer> reasons, final int mode) {
        return new RatingTask() {

            @Override
            protected void onPostExecute(final Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(final LoaderResult result) {
                if (result != null && result.getError() == null) {
                    if (ride != null) {
                        // Only mode 1 changes the ride object itself, setting its rating and
                        // marking it "Completed". The settings updates below run for any mode.
                        if (mode == 1) {
                            ride.setRating(rating);
                            ride.setStatus("Completed");
                        }
                        Settings.getInstance().setRideRating(ride.getId(), rating);
                        // The ride is flagged as rated only when there is no comment and no
                        // reasons. For example, a null comment with an empty reason list gives
                        // true, and any comment text gives false.
                        AppProfile.getInstance().setRideRated(ride.getId(), (comment == null || comment.isEmpty()
                        ) && (reasons == null || reasons.isEmpty()));
                        AppProfile.getInstance().saveSettings();
                    }
                    Toast.makeText(RideService.this, Settings.getInstance().getRatingReasonToast(), Toast.LENGTH_SHORT).show();
                } else if (result != null && !result.isSilent()) {
                    // The error dialog needs a live BaseActivity. A null or finishing activity
                    // gets no dialog.
                    BaseActivity activity = (BaseActivity) context;
                    if (activity != null && !activity.isFinishing()) {
                        DialogFactory.showDialog(activity.getSupportFragmentManager(), new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                result.getError().getMessage(),
                                getString(R.string.general_pop_up_dialog_btn_ok));
                    }
                }
                // Analytics are recorded after each result, success or error.
                AnalyticsTracker.getInstance().trackRideRated(
                        Settings.getInstance().getUserLoyaltyStatus().getName(),
                        ride.isBusiness(),
                        ride.getPaymentType(),
                        Settings.getInstance().isFirstRide(),
                        ride.getRideDivision().getName(),
                        Settings.getInstance().getUser().isBusinessUser(),
                        ride.isFixedPriceRide(),
                        ride.isFutureOrder(),
                        Settings.getInstance().getDefaultTip(),
                        rating);
            }

        };
    }

    private RatingTask createRatingTaskNoAd(final Ride ride, final int rating,
                                                  final String comment,
                                                  final List<Integer> reasons) {
        return new RatingTask() {
            @Override
            protected void onPostExecute(final Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(final LoaderResult result) {
                // Changes the rating on the passed ride. Only when it is the current ride is the
                // state machine's copy also updated, saved and flagged as rated.
                if (result != null && result.getError() == null) {

                    ride.setRating(rating);
                    if (ride.getId() == getCurrentRideId()) {
                        getCurrentRide().setRating(rating);
                        saveRideLocally(getCurrentRide());
                        AppProfile.getInstance().setRideRated(ride.getId(), (comment == null
                                || comment.isEmpty()) && (reasons == null || reasons.isEmpty()));
                    }
                    Toast.makeText(RideService.this, Settings.getInstance().getRatingReasonToast(), Toast.LENGTH_SHORT).show();
                    Logger.info("DriverInfo", "rate sent");
                } else if (result != null && !result.isSilent()) {
                    Toast.makeText(RideService.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
                AnalyticsTracker.getInstance().trackRideRated(
                        Settings.getInstance().getUserLoyaltyStatus().getName(),
                        ride.isBusiness(),
                        ride.getPaymentType(),
                        Settings.getInstance().isFirstRide(),
                        ride.getRideDivision().getName(),
                        Settings.getInstance().getUser().isBusinessUser(),
                        ride.isFixedPriceRide(),
                        ride.isFutureOrder(),
                        Settings.getInstance().getDefaultTip(),
                        rating);
            }
        };
    }

    @Override
    public void updateRideStatus(int status) {
        if (getCurrentRide() != null) {
            // The status value is stored as the current ride's auto tip. With no current ride, an
            // exception is reported instead of thrown.
            getCurrentRide().setAutoTip(status);
            saveRideLocally(getCurrentRide());
        } else {
            CrashReporter.logException(new NullPointerException("getCurrentRide is null"));
        }
    }

    @Override
    public void startUpdates(int interval) {
        // The flag is set even in the background. A later call in the foreground then polls, and
        // PoolingHandler keeps rescheduling while the flag is true.
        pollingActive = true;
        // In the background nothing is scheduled or subscribed. The foreground branch of
        // handleCommand calls startRideUpdates again.
        if (!inBackground) {
            // The realtime subscription is used only when the settings enable realtime. Polling
            // runs either way.
            if (pubNub != null && Settings.getInstance().isRealtimeEnabled()) {
                Logger.info(TAG, "Subscribe to pubnub " + Settings.getInstance().isRealtimeEnabled());
                pubNub.subscribe();
            }
            if (protocolHandler != null) {
                // The interval is in milliseconds. startRideUpdates passes 1, so the first poll
                // runs almost immediately.
                protocolHandler.schedulePooling(interval);
            }
        }
    }

    @Override
    public void startRideUpdates() {
        startUpdates(1);
    }

    @Override
    public void stopRideUpdates() {
        // Clearing the flag first stops PoolingHandler from rescheduling, even if a poll is
        // running right now.
        pollingActive = false;
        if (Settings.getInstance().isRealtimeEnabled() && pubNub != null
                && Settings.getInstance().isRealtimeEnabled()) {
            Logger.info(TAG, "Real time is enabled, so sut down it "
                    + Settings.getInstance().isRealtimeEnabled());
            pubNub.unsubscribe();
        }
        if (protocolHandler != null) {
            protocolHandler.stopPooling();
        }
    }

    @Override
    public void joinRide(int rideId, final int type, String pollingUrl) {
        // Fetches the ride with this id and makes it current on success. Each outcome is broadcast
        // with the caller's type and a join_ride flag.
        RideTask taskFinder = new RideTask() {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(LoaderResult result) {
                if (result.getData() != null && result.getError() == null) {
                    Intent intent = new Intent("com.veldevia.android.ride.notification");
                    intent.putExtra("type", type);
                    intent.putExtra("join_ride", true);
                    // The success broadcast goes out before replaceRide, so receivers see
                    // join_ride true before the state machine has the new ride.
                    broadcastIntent(intent);
                    Ride ride = (Ride) result.getData();
                    replaceRide(ride);
                    // The confirmation toast appears 1 second later on the calling thread's
                    // looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GettApplication.getContext(), RideService.this.getResources().getString(R.string.street_hail_verification_success), Toast.LENGTH_LONG).show();
                        }
                    }, 1000);
                } else {
                    Logger.info(TAG, result.getError() != null
                            ? result.getError().getMessage() : "Join ride returned no ride");
                    Intent intent = new Intent("com.veldevia.android.ride.notification");
                    intent.putExtra("type", type);
                    intent.putExtra("join_ride", false);
                    // The error extra may be null when the server returned no ride and no error.
                    intent.putExtra("error", result.getError());
                    broadcastIntent(intent);
                }
            }
        };
        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        params.putInt("rideId", rideId);
        params.putString("pollingUrl", pollingUrl);
        NetworkUtils.executeTask(taskFinder, params);
    }

    @Override
    public void saveRide(Ride ride) {
        if (ride != null) {
            // Each storage step has its own try block, so a failure saving recents does not stop
            // the driver note from being saved.
            try {
                PersistentStorage.getInstance().addToRecents(ride);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(ride.getComment())) {
                    PersistentStorage.getInstance().insertOrUpdateDriverNote(ride.getComment());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Stores each generic field that has text. Empty values leave the stored field as it
            // was.
            for (String uuid : ride.getGenericFields().keySet()) {
                if (!TextUtils.isEmpty(ride.getGenericField(uuid))) {
                    PersistentStorage.getInstance().insertOrUpdateOrderField(uuid, ride.getGenericField(uuid));
                }
            }
            // For a scheduled ride, the state machine's current ride is added to history, not the
            // argument. Other rides cancel notifications 3, 5 and 6.
            if (ride.isScheduled()) {
                saveCurrentRideToSettings();
            } else {
                NotificationScheduler.getInstance().cancel(3);
                NotificationScheduler.getInstance().cancel(5);
                NotificationScheduler.getInstance().cancel(6);
            }
            AppProfile.getInstance().setDefaultRideType(ride.isBusiness());
            AppProfile.getInstance().saveRide(ride);
            RideTracker.getInstance().track(ride);
            resetRideFlag();
            // Null loyalty status, division or user are passed as empty strings or false, so the
            // event is still sent.
            FacebookHelper.getInstance().sendOrderCreation(
                    Settings.getInstance().getUserLoyaltyStatus() != null ?
                            Settings.getInstance().getUserLoyaltyStatus().getName() : "",
                    ride.isBusiness(),
                    ride.getPaymentType(),
                    Settings.getInstance().isFirstRide(),
                    ride.getRideDivision() != null ?
                            ride.getRideDivision().getName() : "",
                    Settings.getInstance().getUser() != null &&
                            Settings.getInstance().getUser().isBusinessUser(),
                    ride.isFixedPriceRide(),
                    ride.isFutureOrder());
        }
    }

    public void resetRideFlag() {
        // Clears the ride flag only when it is set, which avoids a needless write.
        if (AppProfile.getInstance().isRideFlagSet()) {
            AppProfile.getInstance().setRideFlag(false);
        }
    }

    public void saveCurrentRideToSettings() {
        // Uses the state machine's ride, not a caller's ride. Calling this with no current ride
        // passes null.
        Settings.getInstance().addRideToHistory(getCurrentRide());
    }

    @Override
    public void saveRideLocally(Ride ride) {
        // A null ride is swapped for a default ride built from this context, so the stored ride is
        // never cleared through this path.
        if (ride == null) {
            Logger.debug(TAG, "get null ride, save default ride");
            ride = Ride.createFromContext(this);
        }
        AppProfile.getInstance().saveRide(ride);
    }

    @Override
    public void onRideCanceled() {
        Logger.info(TAG, "onRideCanceled");
        // Marks the current ride "Cancelled" before adding it to history, so the history entry
        // shows the cancellation.
        if (getCurrentRide() != null) {
            RideTracker.getInstance().trackCanceled(getCurrentRide());
            getCurrentRide().setStatus("Cancelled");
            saveCurrentRideToSettings();
            FacebookHelper.getInstance().sendRideCanceled(
                    Settings.getInstance().getUserLoyaltyStatus().getName(),
                    getCurrentRide().isBusiness(),
                    getCurrentRide().getPaymentType(),
                    Settings.getInstance().isFirstRide(),
                    getCurrentRide().getRideDivision().getName(),
                    Settings.getInstance().getUser().isBusinessUser(),
                    getCurrentRide().isFixedPriceRide(),
                    getCurrentRide().isFutureOrder());
        }
    }

    @Override
    public void onRideCompleted(final Ride completedRide) {
        // The locally stored ride and its extras are cleared before anything else, so a later
        // restart cannot restore the finished ride.
        AppProfile.getInstance().clearRide();
        AppProfile.getInstance().clearRideExtras();
        if (completedRide != null) {
            // The local copy goes into history at once. The server copy is added again when it
            // arrives and falls back to the local copy if no data comes back.
            Settings.getInstance().addRideToHistory(completedRide);
            RideTask ride = new RideTask() {
                @Override
                protected void onPostExecute(Object result) {
                    handleResult((LoaderResult) result);
                }

                protected void handleResult(LoaderResult result) {
                    Logger.info(TAG, "onRideCompleted");
                    Settings.getInstance().addRideToHistory(
                            (result.getData() != null) ? (Ride) result.getData() : completedRide);
                }
            };
            Bundle params = new Bundle();
            params.putString("phone", Settings.getInstance().getUser().getPhone());
            params.putInt("rideId", completedRide.getId());
            NetworkUtils.executeTask(ride, params);
        }
        // Runs even when completedRide is null, so distance and balance refresh after every
        // completion.
        scheduleDelayedUpdates();
    }

    private void scheduleDelayedUpdates() {
        // The threshold is in seconds. For example, 30 gives a 30000 ms delay before distance and
        // balance are fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDistance();
                updateBalance();
            }
        }, Settings.getInstance().getThresholdForBalanceApiInSec() * 1000);
    }

    private void updateDistance() {
        DistanceTask distanceTask = new DistanceTask() {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(LoaderResult result) {
                if (result != null && result.getError() == null) {
                    // Distance is stored only on success. The result data must be a Double.
                    Settings.getInstance().getUser().setDistance((Double) result.getData());
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        NetworkUtils.executeTask(distanceTask, params);
    }

    private void updateBalance() {
        BalanceTask balanceTask = new BalanceTask() {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(LoaderResult result) {
                if (result != null && result.getError() == null) {
                    // Coupons are replaced only on success, and then UserBalanceUpdated tells the
                    // screens.
                    Settings.getInstance().setCoupons((List) result.getData());

                    Intent userBalanceUpdated = new Intent("com.veldevia.android.application");
                    userBalanceUpdated.putExtra("type", Command.UserBalanceUpdated.ordinal());
                    broadcastIntent(userBalanceUpdated);
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        NetworkUtils.executeTask(balanceTask, params);
    }

    /**
     * @return true if the app is in background.
     */
    @Override
    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void setForceStateChanged(boolean forceStateChanged) {
        this.forceStateChanged = forceStateChanged;
        Logger.debug(TAG, "set force state changed " + this.forceStateChanged);
    }

    /**
     * Replaces delayed and received rides in {@link Settings#getHistoryList()} with the given
     * future rides and notifies the UI if anything changed.
     *
     * @param rides future rides.
     */
    private void updateFutureRides(List<Ride> rides) {
        // The history list is edited in place. The rides argument must be non-null.
        List<Ride> history = Settings.getInstance().getHistoryList();
        boolean changed = false;
        Iterator<Ride> iterator = history.iterator();

        while (iterator.hasNext()) {
            Ride next = iterator.next();
            // Removes every "Delayed" entry and every entry equal to an incoming ride, so no ride
            // is listed twice. For example, history [A delayed, B, C] with incoming [C'] equal to
            // C becomes [C', B].
            if ("Delayed".equalsIgnoreCase(next.getDisplayStatus()) || rides.contains(next)) {
                iterator.remove();
                changed = true;
            }
        }
        // Incoming rides go to the front in their given order.
        history.addAll(0, rides);

        // Saves and broadcasts FutureRidesChanged only when something was removed or rides
        // arrived. An empty list with no removals does nothing.
        if (changed || !rides.isEmpty()) {
            AppProfile.getInstance().saveSettings();
            Intent userBalanceUpdated = new Intent("com.veldevia.android.application");
            userBalanceUpdated.putExtra("type", Command.FutureRidesChanged.ordinal());
            broadcastIntent(userBalanceUpdated);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are only logged with their error code. No retry happens here.
        Logger.debug(TAG, "Failed to connect to Google Api Client with error code "
                + connectionResult.getErrorCode());
    }

    @Override
    public void onPubNubMessage(Object message) {
        try {
            Logger.info("GT/PubNubMessenger","onPubNubMessageReceived");

            if (message instanceof JSONObject) {
                JSONObject json = (JSONObject) message;

                Logger.info("GT/PubNubMessenger",json.toString());

                // In slim mode, an order message only brings the next poll forward to 1 ms, and
                // only when its id matches the current ride. The ride data itself comes from the
                // poll.
                if (Settings.getInstance().isRealTimeSlim() && json.has("order")) {
                    JSONObject orderData = json.getJSONObject("order");

                    if (orderData.has("id")) {
                        if (hasCurrentRide() && orderData.getInt("id") == getCurrentRideId()) {
                            protocolHandler.schedulePooling(1);
                        }
                    }
                } else {

                    if (json.has("order")) {
                        JSONObject rideInfo = json.getJSONObject("order");
                        // A driver list is broadcast and the method returns early, so this message
                        // does not reset the poll timer.
                        if (rideInfo.has("driver_ids")) {

                            DriverListParser driversListParser = new DriverListParser();
                            ArrayList<Integer> driverIds = (ArrayList<Integer>)
                                    driversListParser.parse(rideInfo);
                            broadcastDrivers(driverIds);
                            return;
                        }

                        Ride ride = (Ride) new RideItemParser().parse(rideInfo);
                        // A parsed ride is applied only when it matches the current ride. Updates
                        // for other rides are ignored.
                        if (hasCurrentRide() && ride.getId() == getCurrentRideId()) {
                            updateRide(ride);
                        }
                    } else if (json.has("eta")) {
                        JSONObject etaInfo = json.getJSONObject("eta");
                        Ride ride = getCurrentRide();
                        // Both the eta and the driver distance must be present and non-null.
                        // Otherwise the current ride is left unchanged.
                        if (ride != null && !etaInfo.isNull("eta")
                                && !etaInfo.isNull("driver_distance")) {
                            ride.setEtaInSec(etaInfo.getLong("eta"));
                            ride.setDistance(etaInfo.getInt("driver_distance"));
                            updateRide(ride);
                        }
                    } else {
                        Logger.debug("GT/PubNubMessenger", "Get not related message from PubNub network");
                    }

                    // Moves the next poll to the default interval of 10 seconds from now, because
                    // schedulePooling removes the message already queued. Steady realtime messages
                    // keep pushing the HTTP poll back.
                    protocolHandler.startPooling();
                }
            } else {
                Logger.info("GT/PubNubMessenger","Received PubNub message was not JSON: " + message);
            }
        } catch (Exception ex) {
            // Any parsing or casting error is printed and the message dropped. The realtime
            // callback never throws.
            ex.printStackTrace();
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }


    /**
     * Polls the current ride state on the protocol thread.
     */
    static class PoolingHandler extends Handler {

        /**
         * A weak reference lets the service be collected while messages still sit on the protocol
         * looper. A cleared reference turns each message into a no-op.
         */
        private WeakReference<RideService> serviceRef;

        private int poolingIntervalMs;

        public PoolingHandler(Looper looper, RideService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
            // The default interval is 10 * 1000 = 10000 ms. startPooling uses it, while polls
            // after a fetch use the server-set order poller interval.
            poolingIntervalMs = 10 * 1000;
        }

        @Override
        public void handleMessage(Message msg) {
            RideService service = serviceRef.get();
            if (service != null) {
                Ride ride = service.getCurrentRide();
                int rideId = service.getCurrentRideId();

                ServiceResponse<Ride> rideRequestResult = null;
                // The request needs both a positive id and a ride object. Otherwise the result
                // stays null and only the rescheduling below can happen.
                if (rideId > 0 && ride != null) {
                    // This call is synchronous and blocks the protocol thread, not the UI thread,
                    // until the server answers.
                    rideRequestResult = service.rideApi.getRide(Settings.getInstance().getUser().getPhone(),
                            rideId, ride.getResourceUrl());
                }

                // Error code 2 marks the ride "Cancelled" and does not reschedule, so polling ends
                // until something starts it again.
                if (rideRequestResult != null && rideRequestResult.getError() != null
                        && rideRequestResult.getError().getErrorCode() == 2) {
                    ride.setStatus("Cancelled");
                    service.updateRide(ride);
                } else if (service.pollingActive) {
                    // The next poll is queued before this result is applied. Polling continues as
                    // long as the flag is true, even when this fetch returned nothing.
                    schedulePooling(Settings.getInstance().getOrderPollerInterval());

                    if (rideRequestResult != null) {
                        Ride updatedRide = rideRequestResult.getData();
                        if (updatedRide != null) {
                            // The log uses the id of the ride the service already held, alongside
                            // the status the server returned.
                            Logger.info("GT/Pooller", String.format("Received ride = %s, state = %s",
                                            ride.getId(), updatedRide.getDisplayStatus()));
                            service.updateRide(updatedRide);
                        }
                    }
                }
            }
        }

        private void schedulePooling(int intervalMs) {
            // An interval of 0 or less stops polling instead of scheduling it. For example,
            // schedulePooling(0) calls stopPooling.
            if (intervalMs > 0) {
                Logger.info("GT/Pooller", "do Pooling");
                // Removing and then sending under one lock keeps at most one message 100 queued.
                // Calling schedulePooling(5000) twice leaves a single poll 5 seconds after the
                // second call.
                synchronized (this) {
                    //remove all old messages
                    removeMessages(100);
                    RideService service = serviceRef.get();
                    // Nothing is queued once polling has been deactivated or the service is gone.
                    if (service != null && service.pollingActive) {
                        sendMessageDelayed(obtainMessage(100), intervalMs);
                    }
                }
            } else {
                stopPooling();
            }
        }

        public void stopPooling() {
            Logger.info("GT/Pooller", "stop Pooling");
            synchronized (this) {
                removeMessages(100);
            }
        }

        public void startPooling() {
            schedulePooling(poolingIntervalMs);
        }
    }
    @Override
    public void initAds(boolean enabled, int appId, String scopeClassName, String channelId,
                        String campaignId) {
        // Replaces any earlier tracker. pauseAds and resumeAds do nothing until this has run.
        adsTracker = new AdsTracker(getApplicationContext(), enabled, appId, scopeClassName,
                channelId, campaignId);
    }

    @Override
    public void pauseAds() {
        if (adsTracker != null) {
            adsTracker.pause();
        }
    }

    @Override
    public void resumeAds() {
        if (adsTracker != null) {
            adsTracker.resume();
        }
    }

    /**
     * Null until initAds runs, which is why the pause and resume methods check it.
     */
    private AdsTracker adsTracker;

    @Override
    public Resources getResources(){
        Resources res = null;
        try {
            // Resources come from the wrapped base context. Any exception while wrapping falls
            // back to the service's ordinary resources.
            res = NetworkUtils.wrapContext(getBaseContext()).getResources();
        } catch (java.lang.Exception e) {
            res = super.getResources();
        }
        return res;
    }



    // ******** IRideService: what the service's clients (BaseMapActivity, WearableService, GCMReceiver ...) hold it as;
    // each is the service's own call of the same meaning. ********

    /**
     * Whether the screens are to ask for a cancellation reason after the user cancels.
     */
    private boolean showCancellationReason;

    @Override
    public void onCreateRideButtonClicked(Ride ride) {
        // Hands the new ride to the state machine through createRide.
        setCurrentRide(ride);
    }

    @Override
    public boolean hasActiveRide() {
        // Same test as hasCurrentRide: the state machine holds a positive ride id.
        return hasCurrentRide();
    }

    @Override
    public boolean showCancellationReason() {
        // Only setShowCancellationReason changes this flag. It starts false.
        return showCancellationReason;
    }

    @Override
    public void setShowCancellationReason(boolean showCancellationReason) {
        this.showCancellationReason = showCancellationReason;
    }

    @Override
    public void applyNewRide(Ride ride) {
        // Goes through replaceRide, so switching to a different ride id resets the state machine
        // first.
        replaceRide(ride);
    }

    @Override
    public void completeRide() {
        // Completes the ride in the state machine through refreshState.
        refreshState();
    }

    /**
     * Joins the ride with this id (a street hail); rideStatus is the "type" of the broadcast that tells
     * the outcome.
     */
    @Override
    public void startRideWithId(int rideId, int rideStatus) {
        // No polling URL is passed for a hail join.
        joinRide(rideId, rideStatus, null);
    }

    /**
     * Cancels the current ride; isNow (an immediate rather than a future order) asks for the same call.
     */
    @Override
    public void onCancelRideButtonClicked(boolean isNow) {
        // The isNow flag is not read. The current ride id is sent to the state machine for
        // cancellation.
        stateMachine.cancelRide(getCurrentRideId());
    }

    @Override
    public void sendDriverRate(Ride ride, int rate) {
        // Mode 0 with no context picks the task without a dialog, and the device language is sent
        // with the rating.
        scheduleRating(ride, rate, null, null, CurrencyUtils.getDeviceLanguage(), 0, null);
    }

    @Override
    public void forceSendStateChangeBroadcast() {
        forceStateChangeBroadcast();
    }

    @Override
    public void updateAutoTip(int tip) {
        // The tip reaches the current ride through updateRideStatus, which stores it as the auto
        // tip.
        updateRideStatus(tip);
    }

    @Override
    public void sendLocalNotification(int message, Bundle extras) {
        // The message is read as a Command ordinal. Only ApplicationState and the three request
        // commands have an effect.
        handleCommand(message, extras);
    }

    @Override
    public void forceUpdatePhoneNumber() {
        // Pushes the user's current phone to the state machine as its auth token.
        refreshRideFromSettings();
    }

    @Override
    public void sendMessageToDriver() {
        // Sends nothing when no ride is active.
        if (hasCurrentRide()) {
            Bundle params = new Bundle();
            params.putString("phone", Settings.getInstance().getUser().getPhone());
            params.putInt("rideId", getCurrentRideId());
            NetworkUtils.executeTask(new SendMessageToDriverTask(), params);
        }
    }

    // ******** RideUpdater: what the state machine asks of the service. ********

    /**
     * The ride the state machine holds now: stored locally, or forgotten when null.
     */
    @Override
    public void setRide(Ride ride) {
        // A null ride clears the stored ride. Any other ride is saved through saveRideLocally,
        // which never stores null.
        if (ride == null) {
            AppProfile.getInstance().clearRide();
        } else {
            saveRideLocally(ride);
        }
    }

    @Override
    public boolean isUpdating() {
        // Reports the polling flag, which stays true in the background after startUpdates is
        // called.
        return pollingActive;
    }

    @Override
    public void refresh(boolean immediately) {
        if (protocolHandler != null) {
            // 1 ms polls almost at once, and anything else waits the server-set poller interval.
            // Nothing is queued while polling is inactive.
            protocolHandler.schedulePooling(immediately ? 1 : Settings.getInstance().getOrderPollerInterval());
        }
    }

    @Override
    public void startUpdates() {
        // Starts polling and the realtime subscription the same way as startRideUpdates.
        startRideUpdates();
    }

    @Override
    public void stopUpdates() {
        // Stops polling and the realtime subscription the same way as stopRideUpdates.
        stopRideUpdates();
    }

    @Override
    public void resumeUpdates() {
        // Resuming is the same call as starting, with a first poll after 1 ms.
        startRideUpdates();
    }

    @Override
    public void scheduleUpdate(int delayMillis) {
        // The delay becomes the first poll interval in milliseconds. A delay of 0 or less stops
        // polling instead.
        startUpdates(delayMillis);
    }

    @Override
    public void scheduleRide(Ride ride) {
        // Stores a scheduled ride through saveRide.
        saveRide(ride);
    }

    @Override
    public void finishRide(Ride ride) {
        // Finishing goes through onRideCompleted: clearing, adding to history and the delayed
        // balance refresh.
        onRideCompleted(ride);
    }

}

/*
 * Keeps the signed-in user's current ride in step with the server and shares the result with the
 * UI. onCreate starts two background HandlerThread loopers: one runs the RideStateMachine, and the
 * other runs PollingHandler, which fetches the ride through rideStorage and passes each result to
 * the state machine through dispatchRide. Realtime messages either move the next poll forward or
 * are parsed into rides and dispatched directly. App foreground and background changes arrive
 * through onCommand; coming to the foreground refreshes the token, then the session, future rides,
 * loyalty and balances. Results reach the UI through in-process broadcasts and the Settings and
 * AppConfig singletons, and callers reach the service through RideBinder.
 */
package com.veldevia.android.legacy.core;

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
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.model.DeviceProfile;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.RemoteOrderNotification;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.SupplierPingedNotification;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.redesign.ui.splash.SplashActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.AccessTokenTask;
import unnamed.Logger;
import unnamed.AnalyticsTracker;
import unnamed.LocationRefreshManager;
import com.veldevia.android.loaders.LoyaltyStatusTask;
import unnamed.LoyaltyStore;
import unnamed.JoinRideTask;
import unnamed.FavoritesRepository;
import unnamed.RidesHistoryTask;
import unnamed.RideUtils;
import unnamed.RateRideTask;
import unnamed.CreateSessionResponse;
import unnamed.PubNubListener;
import unnamed.PubNubClient;
import unnamed.GeoUtils;
import unnamed.GetRideTask;
import unnamed.RideParser;
import unnamed.AppConfig;
import unnamed.SessionManager;
import unnamed.ServiceResponse;
import unnamed.UpdateAdsIdTask;
import unnamed.GeocodeService;
import unnamed.NetworkUtils;
import unnamed.DriverListParser;
import unnamed.LoaderResult;
import unnamed.DialogHelper;
import unnamed.DefaultGeocodeService;
import unnamed.RideServiceApi;
import unnamed.WalletBalanceTask;
import unnamed.RideStateListener;
import unnamed.UserBalancesTask;
import unnamed.RideNotifier;
import unnamed.LayoutUtils;
import unnamed.CreateSessionTask;

public class RideService extends Service implements RideServiceApi, RideStateListener, PubNubListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Looper of the "RideStateMachine" thread, set in onCreate. It must exist before
     * createStateMachine runs, because the machine is built on it.
     */
    public volatile Looper stateMachineLooper;
    public RideStateMachine rideStateMachine;
    public RideNotifier notifier;
    public PubNubClient realtimeClient;
    public GeocodeService rideStorage;
    /**
     * Set through setForceStateChanged and used up once: the next foreground ApplicationState
     * command clears it and re-sends the state broadcast.
     */
    public boolean forceStateChanged;
    public boolean ridePendingUpdate;
    public IBinder binder;
    public PollingHandler pollingHandler;
    /**
     * Written on the calling thread and read by PollingHandler on the protocol thread, hence
     * volatile. When it is false, a poll in flight neither reschedules nor dispatches its result.
     */
    public volatile boolean isPolling;
    /**
     * Starts true, so startPolling only records the wish to poll until an ApplicationState command
     * reports the foreground.
     */
    public boolean isAppInBackground;
    public volatile Looper protocolLooper;
    /**
     * Sent as a local broadcast on the next foreground ApplicationState command, then cleared, so
     * it is delivered at most once.
     */
    public Intent pendingIntent;
    /**
     * Holds the pending 2-second rating send; requestRating clears it on each call, so only the
     * last rating in a burst goes out.
     */
    public Handler delayedHandler;
    /**
     * Rating request currently in flight; it is cancelled before a newer one replaces it.
     */
    public RateRideTask pendingTask;

    public RideService() {
        binder = new RideBinder();
        isAppInBackground = true;
    }

    @Override
    public void attachBaseContext(Context base)
    {
        // Every Context call made by the service goes through the wrapped base context.
        super.attachBaseContext(NetworkUtils.wrapContext(base));
    }

    @Override
    public Resources getResources()
    {
        // Uses the wrapped context's resources; if building them throws, it falls back to the
        // plain service resources instead of failing.
        Resources resources;
        try {
            Context c = NetworkUtils.wrapContext(getBaseContext());
            resources = c.getResources();
        } catch (Exception e) {
            resources = super.getResources();
        }
        return resources;
    }

    @Override
    public int getCurrentRideId() {
        // Zero or a negative value means no active ride; hasActiveRide and most ride-matching
        // checks in this class depend on that.
        return rideStateMachine.getRideId();
    }

    @Override
    public void reloadRide() {
        // Passes the current user token to the state machine.
        rideStateMachine.setUserToken(Settings.getInstance().getUserToken());
    }

    @Override
    public void stopNotifications() {
        if (notifier != null) {
            notifier.stop();
        }
    }

    @Override
    public void resumeRide() {
        rideStateMachine.finish();
    }

    @Override
    public String getRideStateName() {
        return rideStateMachine.getStatusMessage();
    }

    @Override
    public void forceSendStateChangeBroadcast() {
        Logger.debug("GT/RideService", "forceSendStateChangeBroadcast");
        // Re-sends the current state even when it has not changed, so UI that missed the first
        // broadcast catches up.
        rideStateMachine.notifyStateChanged();
    }

    public RideStateMachine createStateMachine() {
        // Takes stateMachineLooper and rideStorage as they are now, so both must be assigned
        // first; onCreate keeps that order.
        return new RideStateMachine(getBaseContext(), this, stateMachineLooper, rideStorage, Settings.getInstance().getUserToken());
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Logger.error(
                "GT/RideService",
                "Failed to connect to Google Api Client with error code " + result.getErrorCode());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("GT/RideService", "onCreate");

        // Order matters below: the protocol looper must exist before PollingHandler, and
        // rideStorage plus the state machine looper before createStateMachine. The machine is
        // started only after it is fully built.
        protocolLooper = createProtocolLooper();
        rideStorage = new DefaultGeocodeService();
        pollingHandler = new PollingHandler(protocolLooper, this);
        stateMachineLooper = createStateMachineLooper();
        rideStateMachine = createStateMachine();
        rideStateMachine.start();

        // The realtime auth key is the stored prefix, a dot, and the access token.
        String authKey = Settings.getInstance().getAuthKeyPrefix() + "." + Settings.getInstance().getAccessToken();

        if (authKey != null) {
            // No secret key: it stays with the server, and the client only subscribes.
            realtimeClient = new PubNubClient(
                    getString(R.string.PubNuub_PublishKey),
                    getString(R.string.PubNuub_SubscribeKey),
                    "", authKey, this);
        }
    }

    @Override
    public void onDestroy() {
        Logger.error("GT/RideService", "onDestroy");

        // Quitting both loopers ends their HandlerThreads, so queued polls and state machine
        // messages are dropped.
        stateMachineLooper.quit();
        realtimeClient.unsubscribe();
        protocolLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("GT/RideService", "onStartCommand " + intent);

        // A logout action, matched case-insensitively, takes priority. Otherwise only a
        // notification action of 1 is handled, and any other intent is ignored.
        if (intent != null) {
            if (intent.getAction() != null
                    && intent.getAction().equalsIgnoreCase("com.veldevia.android.legacy.logout")) {
                handleLogout();
            } else if (intent.getIntExtra("PARAM_NOTIFICATION_ACTION", -1) == 1) {
                handlePushNotification(intent);
            }
        }
        // START_NOT_STICKY: the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    public Looper createStateMachineLooper() {
        // Background priority keeps state machine work from competing with the UI thread.
        HandlerThread thread = new HandlerThread("RideStateMachine", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, so the returned value is
        // never null for a started thread.
        return thread.getLooper();
    }

    public final Looper createProtocolLooper() {
        // Separate thread for network polling, so a slow fetch never delays state machine
        // messages.
        HandlerThread thread = new HandlerThread("RideProtocol", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread.getLooper();
    }

    public void resetSessionFlag() {
        // Writes only when the flag is set, which avoids a needless write.
        if (AppConfig.getInstance().getSessionFlag()) {
            AppConfig.getInstance().setSessionFlag(false);
        }
    }

    public String buildUserLabel() {
        // Example: with environment name E and a user profile present, the label is "E | "
        // followed by the user token; without a profile it is just "E".
        String userLabel = Settings.getInstance().getEnvironmentName();
        if (Settings.getInstance().getUserProfile() != null) {
            userLabel += " | " + Settings.getInstance().getUserToken();
        }
        return userLabel;
    }

    public long getNowMillis() {
        // Kept as a method so the first-seen stamp in handlePushNotification reads time from one
        // place.
        return System.currentTimeMillis();
    }

    public final void handleLogout() {
        // The state machine and updates are stopped only when a ride is active; the logout
        // broadcast below goes out either way.
        if (hasActiveRide()) {
            rideStateMachine.stop();
            stopRealtimeUpdates();
        }
        sendLocalBroadcast(new Intent("com.veldevia.android.legacy.logout"));
    }

    public void saveCurrentRide() {
        // Writes the state machine's current ride into Settings.
        Settings.getInstance().updateRide(getCurrentRide());
    }

    public final void requestCreateSession() {
        // Sends the session request with the user's device, locale and last known location. On
        // success it syncs settings, crash-report keys, future rides and loyalty, may switch the
        // current ride, and broadcasts that the session finished. On error nothing is saved or
        // broadcast.
        Logger.debug("GT/RideService", "request Create Session");
        CreateSessionTask task = new CreateSessionTask() {
            @Override
            public void onPostExecute(LoaderResult loaderResult) {
                if (loaderResult.getError() == null) {
                    CreateSessionResponse data = (CreateSessionResponse) loaderResult.getData();
                    UserSettings settings = data.getSettings();
                    // Restarts the session only when local business mode and the server's business
                    // flag disagree. Example: local mode on and server flag off restarts; both on
                    // does nothing.
                    if ((Settings.getInstance().isBusinessMode() && !settings.isBusinessEnabled())
                            || (!Settings.getInstance().isBusinessMode() && settings.isBusinessEnabled())) {
                        if (SessionManager.getInstance().getCurrentSession() != null) {
                            SessionManager.getInstance().restartSession(SessionManager.getInstance().getCurrentSession());
                        }
                    }
                    // Server settings replace the local ones and are saved before the crash-report
                    // keys below read the user token and environment.
                    Settings.getInstance().setUserSettings(settings);
                    Settings.getInstance().save();
                    AppConfig.getInstance().save();
                    FirebaseCrashlytics.getInstance().setUserId(Settings.getInstance().getUserToken());
                    FirebaseCrashlytics.getInstance().setCustomKey("User Name", buildUserLabel());
                    FirebaseCrashlytics.getInstance().setCustomKey("Environment", Settings.getInstance().getEnvironmentName());
                    FirebaseCrashlytics.getInstance().setCustomKey("Device Language", LayoutUtils.getLanguage());

                    List<Ride> futureRides = data.getRides();
                    // Future rides are merged before the active ride is looked up, so the cached
                    // list already holds the server's rides.
                    mergeFutureRides(futureRides);
                    refreshLoyaltyStatus();
                    Ride latestActiveRide = RideUtils.findActiveRide(futureRides);
                    if (latestActiveRide == null) {
                        // If no server ride is active, falls back to the ride stored in AppConfig.
                        latestActiveRide = AppConfig.getInstance().getCurrentRide();
                    }

                    // Delayed rides are never made current. A ride is switched in only when none
                    // is active or its id differs, so the same ride is not dispatched twice.
                    if (latestActiveRide != null && !"Delayed".equalsIgnoreCase(latestActiveRide.getStatus())
                            && (!hasActiveRide() || latestActiveRide.getId() != getCurrentRideId())) {
                        Logger.debug("GT/RideService", "onPostExecute CreateSessionTask Update ride");
                        setCurrentRide(latestActiveRide);
                    }

                    // Broadcasts an invite only when one exists and is pending for this user's
                    // token.
                    if (settings.getSplitFareInvite() != null && settings.getSplitFareInvite().isPendingForPhone(Settings.getInstance().getUserToken())) {
                        Intent splitInviteIntent = new Intent("com.veldevia.android.legacy.application");
                        splitInviteIntent.putExtra("type", Command.SplitFareInvite.ordinal());
                        sendLocalBroadcast(splitInviteIntent);
                    }
                    // Sent on every successful session load, after all the steps above.
                    Intent createSessionFinishIntent = new Intent("com.veldevia.android.legacy.application");
                    createSessionFinishIntent.putExtra("type", Command.RideServiceCreateSessionFinish.ordinal());
                    sendLocalBroadcast(createSessionFinishIntent);
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUserToken());
        params.putSerializable("currentProfile", DeviceProfile.createFromDevice());
        params.putString("language", LayoutUtils.getLanguage());
        params.putString("countryCode", Settings.getInstance().getCountryCode());
        // 0 sends no particular order with the session request.
        params.putInt("orderId", 0);
        // Both coordinates fall back to 0 when no last location is stored.
        params.putDouble("pickup_lat", (Settings.getInstance().getLastLocation() != null) ? Settings.getInstance().getLastLocation().latitude : 0);
        params.putDouble("pickup_lon", (Settings.getInstance().getLastLocation() != null) ? Settings.getInstance().getLastLocation().longitude : 0);
        params.putString("packageName", AppConfig.getInstance().getPackageName());
        params.putString("appProvider", AppConfig.getInstance().getAppProvider());
        NetworkUtils.executeTask(task, params);
    }

    public final void refreshAccessToken() {
        // The session request runs when the token request finishes, whatever its result, so a
        // session refresh always follows.
        AccessTokenTask accessTokenTask = new AccessTokenTask() {

            @Override
            public void onPostExecute(LoaderResult loaderResult) {
                // token request finished, send request to create session
                requestCreateSession();

            }
        };
        Bundle tokenParams = new Bundle();
        tokenParams.putString("grant_type", "refresh_token");
        NetworkUtils.executeTask(accessTokenTask, tokenParams);
    }

    public final void scheduleBalanceRefresh() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fetchWalletBalance();
                refreshUserBalances();

            }
        }, Settings.getInstance().getBalanceRefreshDelay() * 1000);
    }

    public final void refreshUserBalances() {

        // Stores the returned list and broadcasts UserBalanceUpdated only on success; a null
        // result or an error changes nothing.
        UserBalancesTask refreshBalances = new UserBalancesTask() {

            @Override
            public void onPostExecute(LoaderResult result) {
                if (result != null) {
                    if (result.getError() == null) {
                        List userBalances = (List) result.getData();
                        Settings.getInstance().setUserBalances(userBalances);

                        // notify that the balances were updated
                        Intent updateBalancesIntent = new Intent("com.veldevia.android.legacy.application");
                        updateBalancesIntent.putExtra("type", Command.UserBalanceUpdated.ordinal());
                        sendLocalBroadcast(updateBalancesIntent);
                    }

                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUserToken());
        NetworkUtils.executeTask(refreshBalances, bundle);
    }

    public final void fetchWalletBalance() {

        WalletBalanceTask task = new WalletBalanceTask() {
            @Override
            public void onPostExecute(LoaderResult result) {
                if (result != null) {
                    if (result.getError() == null) {
                        // Unboxes the result as a Double and writes it into the stored user
                        // profile.
                        double walletBalance = (Double) result.getData();
                        Settings.getInstance().getUserProfile().setWalletBalance(walletBalance);
                    }
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUserToken());
        NetworkUtils.executeTask(task, bundle);
    }

    public final void updateServerAdsId() {
        Logger.debug("GT/RideService", "update server ads id");
        // The callback only calls the default handler.
        UpdateAdsIdTask task = new UpdateAdsIdTask() {
            @Override
            public void onPostExecute(LoaderResult result) {
                super.onPostExecute(result);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUserToken());
        // Attribution identifiers sent along with the user token.
        bundle.putString("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(this));
        bundle.putString("facebook_id", FacebookHelper.getAttributionId(getContentResolver()));
        NetworkUtils.executeTask(task, bundle);
    }

    /**
     * Refresh the Loyalty status of the user and broadcast when its level changed
     */
    public final void refreshLoyaltyStatus() {

        // Only when a loyalty mapping key is stored
        if (!AppProfile.getInstance().getLoyaltyVersion().isEmpty()) {

            // Update the Loyalty Status every time with the stored status
            LoyaltyStatus status = Settings.getInstance().getLoyaltyStatus();
            // The stored status is written back on every call, even when it has not changed.
            LoyaltyStore.save(getContentResolver(), status);

            // If there is a change, send broadcast
            if (status.getId() != AppProfile.getInstance().getLatsKnownLoyaltyStatusId()) {
                // Compared with the last known status id, so any level change, up or down, sends
                // the broadcast.
                Intent loyaltyIntent = new Intent("com.veldevia.android.legacy.application");
                loyaltyIntent.putExtra("type", Command.LoyaltyStatusUpgrade.ordinal());
                sendLocalBroadcast(loyaltyIntent);
            }
        }

        //Querying loyalty mapping if needed
        if (!AppProfile.getInstance().getLoyaltyVersion().equalsIgnoreCase(Settings.getInstance().getLoyaltyStatus().getVersion() + LayoutUtils.getLanguage())) {
            // The stored version must equal the status version followed by the language. Example:
            // version "3" and language "en" must match "3en", case-insensitively. Any difference,
            // including a language switch, starts a new fetch.
            NetworkUtils.executeTask(new LoyaltyStatusTask(Settings.getInstance().getUserToken(), getContentResolver()));
        }
    }

    /**
     * Edits the list from getRidesHistory() in place, so that list must be mutable and allow
     * removal through its iterator. Delayed rides and rides the server also returned (matched with
     * equals) are dropped, then the server list is put at the front. Example: cached [A,
     * B(Delayed), C] and server [C', D], where C' equals C, gives [C', D, A]. The save and
     * broadcast happen only if something was removed or the server sent rides.
     */
    public final void mergeFutureRides(List<Ride> serverFutureRides) {
        // The list is edited in place, so the Settings.save below stores the merged result.
        List<Ride> cachedFutureRides = Settings.getInstance().getRidesHistory();

        boolean changed = false;
        Iterator<Ride> iterator = cachedFutureRides.iterator();
        while (iterator.hasNext()) {
            Ride r = iterator.next();
            // always remove delayed rides
            if ("Delayed".equalsIgnoreCase(r.getStatus()) || serverFutureRides.contains(r)) {
                iterator.remove();
                changed = true;
            }
        }
        cachedFutureRides.addAll(0, serverFutureRides);
        // Nothing is saved or broadcast when no cached ride was removed and the server sent no
        // rides.
        if (changed || !serverFutureRides.isEmpty()) {
            Settings.getInstance().save();
            Intent i = new Intent("com.veldevia.android.legacy.application");
            i.putExtra("type", Command.FutureRidesChanged.ordinal());
            sendLocalBroadcast(i);
        }
    }

    public final void sendLocalBroadcast(Intent intent) {
        // Broadcasts stay inside this app's process; the application context avoids keeping the
        // service alive through the manager.
        LocalBroadcastManager.getInstance(
                getApplicationContext()).sendBroadcast(intent);
    }

    public void fetchRideById(int rideId) {
        // Ids of 0 or below are logged and skipped without a request.
        if (rideId > 0) {
            GetRideTask task = new GetRideTask() {
                @Override
                public void onPostExecute(LoaderResult loaderResult) {
                    // The callback only reports unhandled errors, and only while the app is in the
                    // foreground, because a message with no visible screen is not useful.
                    if (loaderResult != null) {
                        if (loaderResult.getError() != null && !loaderResult.isErrorHandled()) {
                            if (!RideService.this.isAppInBackground) {
                                DialogHelper.showMessage(RideService.this, loaderResult.getError().getMessage());
                            }
                        }
                    }
                }
            };

            Bundle params = new Bundle();
            params.putString("phone", Settings.getInstance().getUserToken());
            params.putInt("rideId", rideId);
            NetworkUtils.executeTask(task, params);
        } else {
            Logger.error("GT/RideService", "There is no info about ride, silently fail");
        }
    }

    @Override
    public void saveRide(Ride ride) {
        // Null is replaced with a default ride, so the cached ride is never null.
        if (ride == null) {
            Logger.error("GT/RideService", "get null ride, save default ride");
            ride = Ride.defaultRide(this);
        }
        AppConfig.getInstance().setCachedRide(ride);
    }

    @Override
    public Ride getCurrentRide() {
        return rideStateMachine.getRide();
    }

    @Override
    public boolean hasActiveRide() {
        // Example: id 0 means no ride, and 42 means ride 42 is active.
        return getCurrentRideId() > 0;
    }

    @Override
    public boolean hasPendingUpdate() {
        // Set directly by setPendingUpdate or through updateRideSubscription.
        return ridePendingUpdate;
    }

    @Override
    public void handleRideCanceled() {
        // Marks the ride Cancelled, stores it through saveCurrentRide, and tracks the
        // cancellation; nothing happens when there is no current ride.
        Logger.debug("GT/RideService", "onRideCanceled");
        // An empty driver name is tracked when no driver was assigned.
        if (getCurrentRide() != null) {
            getCurrentRide().setStatus("Cancelled");
            saveCurrentRide();
            AnalyticsTracker.getInstance().trackRideCancelled(Settings.getInstance().getLoyaltyStatus().getName(), getCurrentRide().getRideTypeName(), getCurrentRide().getCarClass(),
                    Settings.getInstance().getPaymentMethod(), getCurrentRide().getDriver() != null ? getCurrentRide().getDriver().getName() : "", Settings.getInstance().isBusinessMode(),
                    getCurrentRide().getPickupAddressText(), getCurrentRide().getDestinationAddressText());
        }
    }

    @Override
    public void setRideState(int state) {
        // A missing ride is recorded as a non-fatal crash report instead of throwing, so the
        // caller keeps running.
        if (getCurrentRide() != null) {
            getCurrentRide().setStatusCode(state);
            saveRide(getCurrentRide());
        } else {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("getCurrentRide is null"));
        }
    }

    @Override
    public void setCurrentRide(Ride ride) {
        // Resets the machine only when switching from one real ride to another. Example: current
        // 42 and new 57 resets, then updates; current 0 does not reset. A null ride still goes to
        // dispatchRide.
        if (ride != null && ride.getId() != getCurrentRideId()) {
            if (getCurrentRideId() > 0) {
                // reset state machine on different order
                rideStateMachine.reset();
            }
        }
        dispatchRide(ride);
    }

    /**
     * Example: orderId 0 and id 42 gives 42; orderId 7 gives 7. The long value is cast to int.
     */
    @NonNull
    public final int getRideIdentifier(Ride ride) {
        //check that OrderId has been set for the ride
        return (int) ((ride.getOrderId() > 0) ? ride.getOrderId() : ride.getId());
    }

    public void dispatchRide(Ride ride) {
        // Every ride update, from polling, realtime messages or callers, enters the state machine
        // here.
        rideStateMachine.updateRide(ride);
    }

    @Override
    public boolean isInBackground() {
        return isAppInBackground;
    }

    @Override
    public void saveAndApplyRide(Ride ride) {
        // A null ride is ignored completely.
        if (ride == null) {
            return;
        }

        // Each store write catches its own SQLException, so one failed write does not stop the
        // rest of the update.
        try {
            FavoritesRepository.getInstance().saveRide(ride);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(ride.getFavoriteName())) {
                FavoritesRepository.getInstance().saveFavoriteName(ride.getFavoriteName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Only non-empty address names are saved, keyed by their short name.
        for (String rideShortName : ride.getAddressNames().keySet()) {
            if (!TextUtils.isEmpty(ride.getAddressName(rideShortName))) {
                FavoritesRepository.getInstance().saveAddressName(rideShortName, ride.getAddressName(rideShortName));
            }
        }

        // Only an active ride is cached as the current ride; for any other ride the three location
        // refresh ids below are stopped.
        if (ride.isActive()) {
            // cache only the current ride
            saveCurrentRide();
        } else {
            LocationRefreshManager.getInstance().stop(3);
            LocationRefreshManager.getInstance().stop(5);
            LocationRefreshManager.getInstance().stop(6);
        }
        // The last ride type and cached ride are updated for every non-null ride, active or not.
        AppConfig.getInstance().setLastRideType(ride.getRideTypeName());
        AppConfig.getInstance().setCachedRide(ride);
        resetSessionFlag();

        // The loyalty name is tracked as empty when no loyalty status is stored.
        String uuid = Settings.getInstance().getLoyaltyStatus() != null ? Settings.getInstance().getLoyaltyStatus().getName() : "";

        AnalyticsTracker.getInstance().trackRideUpdated(uuid, ride.getRideTypeName(), ride.getCarClass(),
                Settings.getInstance().getPaymentMethod(), ride.getDriver() != null ? ride.getDriver().getName() : "",
                Settings.getInstance().getUserProfile() != null && Settings.getInstance().isBusinessMode(),
                ride.getPickupAddressText(), ride.getDestinationAddressText());

    }

    public static Intent createServiceIntent(Context context) {
        // Explicit intent for starting or binding to this service.
        return new Intent(context, RideService.class);
    }

    @Override
    public void setPendingUpdate(boolean pendingUpdate) {
        ridePendingUpdate = pendingUpdate;
    }

    @Override
    public void updateRideSubscription(boolean pendingUpdate) {
        // Stays false while there is no current ride, whatever the caller passes.
        ridePendingUpdate = getCurrentRide() != null && pendingUpdate;
    }

    public final void handlePushNotification(Intent intent) {
        // The payload decides the notification type; the message text is passed to the parser with
        // it.
        String payload = intent.getStringExtra("PARAM_NOTIFICATION_PAYLOAD");
        String message = intent.getStringExtra("PARAM_NOTIFICATION_MESSAGE");

        if (!TextUtils.isEmpty(payload)) {
            RemoteNotification notification = RemoteNotification.fromJson(message, payload);
            // Types 0 and 11 both carry a ride id and load that ride; any other type is only
            // parsed.
            if (notification.getType() == 0) {
                int rideId = (int) ((RemoteOrderNotification) notification).getRideId();
                fetchRideById(rideId);
            } else if (notification.getType() == 11) {
                int rideId = (int) ((SupplierPingedNotification) notification).getRideId();
                fetchRideById(rideId);
            }
        }

        // cancel pending notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Cancels the notification with id 12345 on every push, whether or not the payload was
        // usable.
        notificationManager.cancel(12345);

        if (getCurrentRide() != null) {
            // Stamps the first-seen time once, for a real ride that has none yet, and saves it.
            if (getCurrentRide().getId() > 0 && getCurrentRide().getFirstSeenTime() == 0) {
                getCurrentRide().setFirstSeenTime(getNowMillis());
                saveRide(getCurrentRide());
            }
        }
    }

    @Override
    public void stopRealtimeUpdates() {
        // Cleared first, so a poll already running on the protocol thread sees it and neither
        // reschedules nor dispatches.
        isPolling = false;
        if (Settings.getInstance().isRealTimeEnabled()) {
            if (realtimeClient != null && Settings.getInstance().isRealTimeEnabled()) {
                Logger.debug("GT/RideService", "Real time is enabled, so sut down it " + Settings.getInstance().isRealTimeEnabled());
                realtimeClient.unsubscribe();
            }
        }
        if (pollingHandler != null) {
            // Also removes any poll already queued.
            pollingHandler.stopPolling();
        }
    }

    @Override
    public void onRideLoaded(Ride ride) {
        // Calls reset and then clear on AppConfig before anything else.
        AppConfig.getInstance().reset();
        AppConfig.getInstance().clear();
        // Rides history is loaded only for a ride with a real id; the balance refresh below is
        // scheduled in every case.
        if (ride != null && ride.getId() > 0) {
            RidesHistoryTask balanceUpdateTaskk = new RidesHistoryTask(Settings.getInstance().getRidesHistoryLimit(),
                    Settings.getInstance().getUserToken()) {
                @Override
                public void onPostExecute(LoaderResult result) {
                    if (result.getError() == null) {
                        // On success the loaded list replaces the stored rides history; errors are
                        // only logged.
                        Settings.getInstance().setRidesHistory((List) result.getData());
                    } else {
                        Logger.error("LoadingChain", "Error loading rides history");
                    }
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }
            };

            NetworkUtils.executeTask(balanceUpdateTaskk);
        }
        scheduleBalanceRefresh();
    }

    @Override
    public void updateStateMachine(Ride ride) {
        // Same path as dispatchRide.
        rideStateMachine.updateRide(ride);
    }

    @Override
    public void onCommand(int cmd, Bundle data) {
        // The int is an enum ordinal; a value outside the enum throws
        // ArrayIndexOutOfBoundsException.
        Command command = Command.fromInt(cmd);
        switch (command) {
            case ApplicationState:
                // The key must match the sender's spelling exactly; a missing key counts as
                // foreground.
                isAppInBackground = data.getBoolean("application_backgournd", false);

                // Background or foreground handling happens only at tracking level 2; at any other
                // level only the flag above changes.
                if (Settings.getInstance().getTrackingLevel() == 2) {
                    Logger.error("GT/RideService", "SERVICE IS BACKGROUND? " + String.valueOf(isAppInBackground));
                    if (isAppInBackground) {
                        // Going to the background stops realtime updates and polling, but only
                        // during an active ride.
                        if (hasActiveRide()) {
                            Logger.warn("GT/RideService", "BackgroundReceiver: onStopRideUpdates");
                            stopRealtimeUpdates();
                        }
                    } else {

                        // Token and session refresh, plus the ads id update, run only with a
                        // non-empty access token and while the splash screen is not active.
                        if (!GeoUtils.isEmpty(Settings.getInstance().getAccessToken()) && !SplashActivity.Companion.getActive()) {
                            refreshAccessToken();
                            updateServerAdsId();
                        }

                        if (hasActiveRide()) {
                            // A completed ride is not polled again on return to the foreground.
                            if (!(rideStateMachine.getCurrentState() instanceof RideStateMachine.RideCompleteState)) {
                                Logger.debug("GT/RideService", "BackgroundReceiver: onStartRideUpdates");
                                restartPolling();
                            }
                        }

                        Logger.error("GT/RideService", "will force state changed " + forceStateChanged);
                        // The flag is cleared before broadcasting, so it fires once.
                        if (forceStateChanged) {
                            forceStateChanged = false;
                            forceSendStateChangeBroadcast();
                        }

                        if (pendingIntent != null) {
                            sendLocalBroadcast(pendingIntent);
                            pendingIntent = null;
                        }
                    }
                }
                break;
            case CreateSessionRequested:
                refreshAccessToken();
                break;
            // Other commands, such as ChangeCountryComplete, reach no case and are ignored here.
            case UpdateBalanceRequest:
                scheduleBalanceRefresh();
                break;
            case ResetStatesRideStateMachineRequest:
                if (rideStateMachine != null) {
                    rideStateMachine.reset();
                }
                break;
        }
    }

    @Override
    public void setForceStateChanged(boolean forceStateChanged) {
        this.forceStateChanged = forceStateChanged;
        Logger.error("GT/RideService", "set force state changed " + forceStateChanged);
    }

    @Override
    public void startNotifications() {
        if (notifier != null) {
            notifier.start();
        }
    }

    /**
     * Ordinals are sent as the "type" extra and as cmd ints, so reordering or inserting constants
     * changes what existing numbers mean; new values belong at the end.
     */
    public enum Command {
        ApplicationState, ChangeCountryComplete, CouponAddedSuccessfully, FutureRidesChanged,
        UnreportedReward, LoyaltyStatusUpgrade, UserBalanceUpdated, SplitFareInvite, EvdeDexUnreadMsg,
        EvdeDexOpenScreen, CreateSessionRequested, UpdateBalanceRequest, ResetStatesRideStateMachineRequest,
        RideServiceCreateSessionFinish;

        public static Command fromInt(int cmd) {
            // No bounds check; callers must pass a valid ordinal.
            return values()[cmd];
        }
    }

    public class RideBinder extends Binder {
        /**
         * Returns the service itself, so binding works only within the same process.
         */
        public RideServiceApi getService() {
            return RideService.this;
        }
    }

    /**
     * Forwards the driver ids parsed from a realtime message as a drivers broadcast.
     */
    public void onDriversUpdated(ArrayList<Integer> driverIds) {
        Logger.debug("GT/RideService", "onUpdateDriversReceived");
        Intent intent = new Intent("com.veldevia.android.legacy.drivers");
        intent.putExtra("drivers", driverIds);
        sendLocalBroadcast(intent);
    }

    @Override
    public void onPickupAreaUpdated(MandatoryPickupArea area) {
        // Passes the pickup area to the state machine.
        rideStateMachine.setPickupArea(area);
    }

    @Override
    public void requestRating(final Ride ride, final int rating, final List<Integer> reasonIds, final String comment, final String language, final int orderType, final Context context) {
        // Ignores a null ride, ride id 0, and ratings of 0 or below.
        if (ride == null || ride.getId() == 0 || rating <= 0) {
            return;
        }

        // Drops a rating still waiting to be sent. Example: calls 500 ms apart send only the
        // second, 2000 ms after it.
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
            delayedHandler = null;
        }

        delayedHandler = new Handler();
        delayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // cancel pending operation
                if (pendingTask != null) {
                    pendingTask.cancel(true);
                    pendingTask = null;
                }
                // The context-aware callback is used only for a non-zero order type with a
                // context; otherwise the service shows messages itself.
                if (orderType != 0 && context != null) {
                    pendingTask = createRatingCallback(context, ride, rating, comment, reasonIds, orderType);
                } else {
                    pendingTask = createRatingCallbackNoContext(ride, rating, comment, reasonIds);
                }

                Bundle params = new Bundle();
                // Sends the order id when one is set, else the ride id.
                params.putString("order_rating", String.valueOf(getRideIdentifier(ride)));
                params.putString("rating_languge", language);
                params.putInt("rating_rate", rating);
                params.putIntegerArrayList("rating_reasons", new ArrayList<>(reasonIds));
                params.putString("rating_comment", comment);
                // Failures to start the request are swallowed, so the debounce runnable never
                // throws on the main thread.
                try {
                    NetworkUtils.executeTask(pendingTask, params);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }, 2000);
    }

    @NonNull
    public final RateRideTask createRatingCallback(final Context context, final Ride ride, final int rating, final String comment, final List<Integer> reasonIds, final int orderType) {
        return new RateRideTask() {
            @Override
            public void onPostExecute(LoaderResult loaderResult) {
                if ((loaderResult != null) && (loaderResult.getError() == null)) {
                    if (ride != null) {
                        if (orderType == 1) {
                            ride.setRating((float) rating);
                            ride.setStatus("Completed");
                        }
                        Settings.getInstance().setRideRating(ride.getId(), rating);
                        AppConfig.getInstance().markRideRated(ride.getId(), ((comment == null || comment.isEmpty())
                                && (reasonIds == null || reasonIds.isEmpty())));

                        AppConfig.getInstance().save();
                    }
                    DialogHelper.showMessage(RideService.this, Settings.getInstance().getRatingThanksMessage());
                } else if (loaderResult != null && !loaderResult.isErrorHandled()) {
                    LegacyBaseMapActivity activity = (LegacyBaseMapActivity) context;
                    if (activity != null) {
                        if (activity.isActivityActive()) {
                            DialogHelper.showDialog(activity.getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                                    loaderResult.getError().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok),
                                    (LegacyBaseMapActivity) context);
                        }
                    }
                }
                AnalyticsTracker.getInstance().trackRideRated(Settings.getInstance().getLoyaltyStatus().getName(), ride.getRideTypeName(), ride.getCarClass(),
                        Settings.getInstance().getPaymentMethod(), ride.getDriver().getName(), Settings.getInstance().isBusinessMode(),
                        ride.getPickupAddressText(), ride.getDestinationAddressText(), Settings.getInstance().getRatingFlow(), rating);
            }
        };
    }

    @NonNull
    public final RateRideTask createRatingCallbackNoContext(final Ride ride, final int rating, final String comment, final List<Integer> reasonIds) {
        return new RateRideTask() {
            @Override
            public void onPostExecute(LoaderResult loaderResult) {
                if ((loaderResult != null) && (loaderResult.getError() == null)) {
                    ride.setRating((float) rating);
                    if (ride.getId() == getCurrentRideId()) {
                        getCurrentRide().setRating((float) rating);
                        saveRide(getCurrentRide());
                        AppConfig.getInstance().markRideRated(ride.getId(), ((comment == null || comment.isEmpty())
                                && (reasonIds == null || reasonIds.isEmpty())));
                    }
                    DialogHelper.showMessage(RideService.this, Settings.getInstance().getRatingThanksMessage());
                    Logger.debug("DriverInfo", "rate sent");
                } else if (loaderResult != null && !loaderResult.isErrorHandled()) {
                    DialogHelper.showMessage(RideService.this, loaderResult.getError().getMessage());
                }
                AnalyticsTracker.getInstance().trackRideRated(Settings.getInstance().getLoyaltyStatus().getName(), ride.getRideTypeName(), ride.getCarClass(),
                        Settings.getInstance().getPaymentMethod(), ride.getDriver().getName(), Settings.getInstance().isBusinessMode(),
                        ride.getPickupAddressText(), ride.getDestinationAddressText(), Settings.getInstance().getRatingFlow(), rating);
            }
        };
    }

    @Override
    public void startPolling(int timeout) {
        // The wish to poll is recorded even in the background, but nothing is scheduled until
        // startPolling is called again in the foreground.
        isPolling = true;
        if (isAppInBackground) {
            return;
        }
        if (realtimeClient != null && Settings.getInstance().isRealTimeEnabled()) {
            Logger.debug("GT/RideService", "Subscribe to pubnub " + Settings.getInstance().isRealTimeEnabled());
            realtimeClient.subscribe();
        }
        if (pollingHandler != null) {
            // The timeout is in milliseconds; 0 or below stops polling instead.
            pollingHandler.schedulePolling(timeout);
        }
    }

    @Override
    public void restartPolling() {
        // A 1 ms delay polls almost at once.
        startPolling(1);
    }

    @Override
    public void joinRide(int rideId, final int orderType, String polUrl) {
        // The callback broadcasts the join result either way, with the order type. On success it
        // makes the ride current and shows a toast one second later; on failure the error object,
        // possibly null, goes in the broadcast.
        JoinRideTask task = new JoinRideTask() {
            @Override
            public void onPostExecute(LoaderResult loaderResult) {
                if (loaderResult.getData() != null && loaderResult.getError() == null) {
                    Intent linkRideIntent = new Intent("com.veldevia.android.legacy.ride.notification");
                    linkRideIntent.putExtra("type", orderType);
                    linkRideIntent.putExtra("join_ride", true);
                    sendLocalBroadcast(linkRideIntent);

                    Ride ride = (Ride) loaderResult.getData();
                    setCurrentRide(ride);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showToast(GettApplication.getContext(), getResources().getString(R.string.street_hail_verification_success));
                        }
                    }, 1000);
                } else {
                    Logger.debug("GT/RideService", loaderResult.getError() != null
                            ? loaderResult.getError().getMessage() : "Join ride returned no ride");

                    Intent linkRideIntent = new Intent("com.veldevia.android.legacy.ride.notification");
                    linkRideIntent.putExtra("type", orderType);
                    linkRideIntent.putExtra("join_ride", false);
                    linkRideIntent.putExtra("error", loaderResult.getError());
                    sendLocalBroadcast(linkRideIntent);
                }
            }
        };

        // Ids of 0 or below send nothing, so no result broadcast follows.
        if (rideId > 0) {
            Bundle params = new Bundle();
            params.putString("phone", Settings.getInstance().getUserToken());
            params.putInt("rideId", rideId);
            params.putString("pollingUrl", polUrl);
            NetworkUtils.executeTask(task, params);
        }
    }

    @Override
    public void onPubNubMessage(Object message) {
        try {
            Logger.debug("GT/PubNubMessenger", "onPubNubMessageReceived");
            if (message instanceof JSONObject) {
                JSONObject json = (JSONObject) message;
                Logger.debug("GT/PubNubMessenger", json.toString());

                // In this mode message content is not used: a message about the current ride only
                // pulls the next poll forward to 1 ms.
                if (Settings.getInstance().isRealTimeOrderPollingEnabled() && json.has("order")) {
                    // handle only order change
                    JSONObject order = json.getJSONObject("order");
                    if (order.has("id") && hasActiveRide() && order.getInt("id") == getCurrentRideId()) {
                        pollingHandler.schedulePolling(1);
                    }
                } else {
                    if (json.has("order")) {
                        JSONObject order = json.getJSONObject("order");
                        // Driver lists are broadcast and return early, skipping the poll restart
                        // below.
                        if (order.has("driver_ids")) {
                            DriverListParser parser = new DriverListParser();
                            ArrayList<Integer> driverIds = (ArrayList<Integer>) parser.parse(order);
                            onDriversUpdated(driverIds);
                            return;
                        } else {

                            Ride ride = RideParser.parseRide(order);
                            // Rides other than the current one are ignored.
                            if (hasActiveRide() && ride.getId() == getCurrentRideId()) {
                                dispatchRide(ride);
                            }
                        }
                    } else if (json.has("eta")) {

                        JSONObject eta = json.getJSONObject("eta");
                        Ride ride = getCurrentRide();

                        // Both fields must be present and non-null. Example:
                        // {"eta":{"eta":120,"driver_distance":800}} sets 120 seconds and 800 on
                        // the current ride, then dispatches it.
                        if (ride != null && !eta.isNull("eta") && !eta.isNull("driver_distance")) {
                            ride.setEtaInSec(eta.getLong("eta"));
                            ride.setDriverDistance(eta.getInt("driver_distance"));

                            dispatchRide(ride);
                        }
                    } else {
                        Logger.error("GT/PubNubMessenger", "Get not related message from PubNub network");
                    }

                    // After a ride or eta update the next poll moves back to a full interval,
                    // since the message already brought fresh data.
                    pollingHandler.restartPolling();
                }
            } else {
                Logger.debug("GT/PubNubMessenger", "Received PubNub message was not JSON: " + message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initNotifier(boolean enabled, int port, String host, String username, String password) {
        // Replaces any earlier notifier; startNotifications and stopNotifications do nothing until
        // this has run.
        notifier = new RideNotifier(getApplicationContext(), enabled, port, host, username,
                password);
    }

    /**
     * Runs on the protocol looper, so the blocking fetchRide call stays off the main thread.
     * Message code 100 is the single poll token, and the service is held weakly so a queued poll
     * does not keep it alive.
     */
    public static class PollingHandler extends Handler {
        public WeakReference<RideService> serviceRef;
        public int pollIntervalMs;

        public PollingHandler(Looper looper, RideService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
            // Default delay used only by restartPolling, in milliseconds.
            pollIntervalMs = 10000;
        }

        public synchronized void stopPolling() {
            Logger.debug("GT/Pooller", "stop Pooling");
            // Removes only a queued poll; one already running finishes and checks isPolling
            // itself.
            removeMessages(100);
        }

        @Override
        public void handleMessage(Message msg) {
            RideService service = serviceRef.get();
            // The service has been collected, so polling ends silently.
            if (service == null) {
                return;
            }

            Ride currentRide = service.getCurrentRide();

            int ride = service.getCurrentRideId();
            ServiceResponse<Ride> response = null;
            // Without an active ride no request is made, and response stays null.
            if (ride > 0 && currentRide != null) {
                response = service.rideStorage.fetchRide(Settings.getInstance().getUserToken(), ride, currentRide.getPollingUrl());
            }
            // Error code 2 marks the ride Cancelled and dispatches it without scheduling another
            // poll, so polling stops there.
            if (response != null && response.getError() != null && response.getError().getErrorCode() == 2) {
                currentRide.setStatus("Cancelled");
                service.dispatchRide(currentRide);
            } else {
                if (service.isPolling) {
                    // The next poll is queued before dispatching, using the Settings interval. It
                    // also repeats while no ride is active.
                    schedulePolling(Settings.getInstance().getPollingInterval());
                    if (response != null) {
                        Ride ride1 = response.getData();
                        if (ride1 != null) {
                            // Logs the id of the current ride next to the status of the received
                            // one.
                            Logger.debug("GT/Pooller", String.format("Received ride = %s, state = %s", currentRide.getId(), ride1.getStatus()));
                            service.dispatchRide(ride1);
                        }
                    }
                }
            }
        }

        /**
         * Synchronized because it is called from the main thread, realtime callbacks and the
         * protocol thread. Removing first keeps at most one poll queued. Example: a call with 1
         * replaces a poll due in 9 seconds with one due almost at once.
         */
        public final synchronized void schedulePolling(int timeout) {
            if (timeout > 0) {
                Logger.debug("GT/Pooller", "do Pooling");
                removeMessages(100);
                RideService service = serviceRef.get();
                // The service is gone; the pending poll was already removed above, so nothing
                // remains queued.
                if (service == null) {
                    return;
                }
                // Does nothing while polling is off, even with a positive timeout.
                if (service.isPolling) {
                    sendMessageDelayed(obtainMessage(100), timeout);
                }
            } else {
                stopPolling();
            }
        }

        public void restartPolling() {
            // Uses the fixed 10-second default, not the Settings polling interval.
            schedulePolling(pollIntervalMs);
        }
    }

}

/*
 * Routes each incoming push from a raw data map to a system notification or to an event on the
 * PushRepository bus. handlePushData picks the message and payload keys, handlePushMessage parses
 * them into a RemoteNotification and switches on its numeric type, and each show or handle method
 * decides what to do with it. For most types, whether the app is in the background, read once per
 * message from AppProfile, chooses between posting a notification and emitting an event. Every
 * notification posted through showNotificationWithId starts from createBaseNotificationBuilder and
 * is posted only if POST_NOTIFICATIONS is granted. Order pushes also consult the live activity
 * manager, the cached active orders and the current activity before anything is shown.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.braze.Braze;
import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.gcm.PushManagerUtilKt;
import com.veldevia.android.legacy.model.CreditCardExpiryNotification;
import com.veldevia.android.legacy.model.RemoteByTypeNotification;
import com.veldevia.android.legacy.model.RemoteCouponNotification;
import com.veldevia.android.legacy.model.RemoteLoyaltyNotification;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.RemoteOrderNotification;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.SupplierPingedNotification;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.repositories.IntercomRepository;
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Parses incoming push data and builds, shows or forwards the resulting notifications.
 */
public class PushNotificationHelper {
    /**
     * Used as the log tag and also prepended to the messages of exceptions recorded to
     * Crashlytics.
     */
    public static final String TAG = "GT/" + PushNotificationHelper.class.getSimpleName();

    /**
     * Returns null instead of throwing when RemoteNotification.fromJson fails for any reason;
     * handlePushMessage treats that null as a signal to drop the push. Only a fixed message is
     * logged, not the exception itself.
     */
    public static RemoteNotification parseNotification(String messageString, String payloadString) {
        RemoteNotification result = null;
        try {
            result = RemoteNotification.fromJson(messageString, payloadString);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to parse incoming message!");
        }
        return result;
    }

    // Stuff for processing in background or foreground
    public static void postNotificationEvent(RemoteNotification notification) {
        // Hands the parsed notification to whatever observes the PushRepository bus; several
        // handlers use this as the foreground alternative to posting a system notification.
        getEventBus().emit(new PushRepository.PushEvents.NotificationEvent(notification));
    }

    /**
     * Emitted after a coupon push arrives while the app is in the foreground, in addition to the
     * NotificationEvent posted for it.
     */
    public static void postForegroundEvent() {
        getEventBus().emit(new PushRepository.PushEvents.ForegroundEvent(true));
    }

    /**
     * Emitted when a foreground order push reveals an active future ride that is not yet in the
     * cached orders, so observers can refresh right away.
     */
    public static void postBackgroundEvent() {
        getEventBus().emit(new PushRepository.PushEvents.BackgroundEvent(true));
    }

    /**
     * Forwards the stored token to Braze; a null token from getPushToken is not filtered out here.
     * Any exception from the Braze call is logged and reported to Crashlytics rather than thrown
     * to the caller.
     */
    public static void sendPushTokenToSdks() {
        String pushToken = getPushToken();

        try {
            Logger.debug(TAG, "send push registration token to sdks: " + pushToken);

            Braze.getInstance(GettApplication.getAppContext()).setRegisteredPushToken(pushToken);
        } catch (Exception e) {
            Logger.error(TAG, "send push registration token to sdks error: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + "GCM token exception: " + e.getMessage()));
        }
    }

    /**
     * Only ever raises the priority; passing false is a no-op, so callers never lower a priority
     * set earlier on the builder.
     */
    public static void setHighPriority(NotificationCompat.Builder notificationBuilder, boolean isHighPriority) {
        if (isHighPriority) {
            notificationBuilder.setPriority(4);
        }
    }

    public static boolean shouldKeepRideAction(long rideId) {
        Ride rideById = PushManagerUtilKt.findCachedRideById(Settings.getUserSettings(), rideId);
        if (rideById == null) {
            Logger.debug(TAG, "IBRT action: ride " + rideId + " not cached, keeping action");
            return true;
        }

        boolean shouldKeepAction = rideById.isPingAllowed();

        return shouldKeepAction;
    }

    /**
     * Failures are only logged, so a failed cancel never interrupts the push handling that
     * follows.
     */
    public static void cancelAllNotifications() {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GettApplication.getAppContext());
            notificationManager.cancelAll();
        } catch (Exception e) {
            Logger.error(TAG, "Could not cancel notification");
        }
    }

    /**
     * Callers pass the id produced by RemoteNotification.toNotificationId for a ride, cancelling
     * that ride's previous notification before posting a new one. Failures are only logged.
     */
    public static void cancelNotification(int rideId) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GettApplication.getAppContext());
            notificationManager.cancel(rideId);
        } catch (Exception e) {
            Logger.error(TAG, "Could not cancel notification");
        }
    }

    /**
     * Every notification shown here starts from this builder: the app name as title, the message
     * as both short and expanded text, default sound, vibration and lights, and auto-cancel on
     * tap. Callers replace the title, defaults, sound or the whole builder afterwards where a case
     * needs it.
     */
    public static NotificationCompat.Builder createBaseNotificationBuilder(String message, String notificationChannelType) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GettApplication.getAppContext(),
                notificationChannelType);
        NotificationCompat.Builder baseBuilder = builder.setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(GettApplication.getAppContext().getText(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                        | NotificationCompat.DEFAULT_LIGHTS) // Handles: setLights, setVibrate, setSound
                .setAutoCancel(true);
        return baseBuilder;
    }

    /**
     * Linear search of the cached active orders that returns the first matching position, or -1
     * when absent; handleOrderNotification reads -1 as "not cached". For example, active ids [10,
     * 42] with rideId 42 give 1.
     */
    public static int findRideIndex(long rideId) {
        int rideIndex = -1;

        List<Ride> rides = Settings.getUserSettings().getActiveOrders();

        for (int i = 0; i < rides.size(); i++) {
            if (rides.get(i).getId() == rideId) {
                rideIndex = i;
                break;
            }
        }

        return rideIndex;
    }

    public static Resources getResources() {
        return GettApplication.getAppContext().getResources();
    }

    /**
     * Resolves the repository from the ServiceLocator on every call instead of holding a
     * reference.
     */
    public static PushRepository getEventBus() {
        return ServiceLocator.get(PushRepository.class);
    }

    /**
     * Returns the stored push token, or null if it could not be read
     *
     * @return push token as string
     */
    public static String getPushToken() {
        String pushToken = null;
        try {
            pushToken = ApplicationSettings.getInstance().getFirebaseMessagingToken();
        } catch (Exception e) {
            Logger.error(TAG, "FirebaseInstanceId exception: " + e.getMessage());
            // One read failure records two Crashlytics reports: the exception message, then a note
            // that the returned token will be null.
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(TAG + "FirebaseInstanceId exception: " + e.getMessage()));

            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(TAG + "FirebaseInstanceId exception: token is null"));
        }

        return pushToken;
    }

    /**
     * In the foreground the push is dropped entirely, with no event emitted. In the background it
     * is shown under a time-based id; passing false leaves the priority unchanged, while the base
     * builder's auto-cancel still applies.
     */
    public static void showAutoPayNotification(String message, String event, boolean isInBackground) {
        if (!isInBackground) {
            Logger.debug(TAG, "Ignore auto pay app is on foreground");

            return;
        }

        String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

        NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);

        showNotificationAutoId(message, event, notificationBuilder, false);
    }

    public static void showCouponNotification(String message, String payload, RemoteNotification notification,
                                              boolean isInBackground) {
        UserSessionManager userSessionManager = ServiceLocator.get(UserSessionManager.class);

        // The coupon is delivered to the deep link manager before any display decision, so it
        // reaches the session whether or not a notification appears.
        userSessionManager.onDeepLinkManagerInput(new DeepLinkManager.ReceivedEvent.ReceivedCoupon(
                ((RemoteCouponNotification) notification).getCoupon()));

        // A ride in progress suppresses the system notification even in the background; the push
        // is then posted as an event instead.
        if (!isInBackground || hasActiveOrder()) {
            postNotificationEvent(notification);
        } else {
            String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

            NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);

            showNotificationAutoId(message, payload, notificationBuilder, true);
        }

        // This is independent of the display choice above. Background pushes flag a balance update
        // to be done later, while foreground pushes also emit a ForegroundEvent.
        if (isInBackground) {
            AppProfile.getInstance().setUpdateBalanceRequested(true);
        } else {
            postForegroundEvent();
        }
    }

    /**
     * While a ride is in progress the push is discarded without being saved. Otherwise it is saved
     * as pending in AppProfile in both branches, then either posted as an event or shown under the
     * fixed id 12233. Because the id is fixed, a later expiry push replaces the earlier
     * notification instead of stacking.
     */
    public static void showCreditCardExpiryNotification(String message, String payload, RemoteNotification notification,
                                                        boolean isInBackground) {
        if (!hasActiveOrder()) {
            if (!isInBackground) {
                AppProfile.getInstance().savePendingCreditCardExpiry((CreditCardExpiryNotification) notification);

                postNotificationEvent(notification);
            } else {
                AppProfile.getInstance().savePendingCreditCardExpiry((CreditCardExpiryNotification) notification);

                String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

                NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);

                showNotificationWithId(message, payload, 12233,
                        notificationBuilder, true);
            }
        } else {
            Logger.debug(TAG, "Drop credit card expiry push because app in active order");
        }
    }

    /**
     * Fallback for types handlePushMessage does not route elsewhere. The notification is shown
     * whether the app is in the foreground or the background, and its priority is left unchanged.
     */
    public static void showDefaultNotification(String message, String event) {
        String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

        NotificationCompat.Builder builder = createBaseNotificationBuilder(message, notificationChannelType);

        showNotificationAutoId(message, event, builder, false);
    }

    /**
     * handlePushMessage passes its incoming message string as the title argument, while the body
     * comes from the parsed notification's getMessage. The cast requires the notification to be a
     * RemoteByTypeNotification.
     */
    public static void showTitledNotification(String title, String payload, RemoteNotification notification) {
        RemoteByTypeNotification notificationByType = (RemoteByTypeNotification) notification;

        String message = notificationByType.getMessage();
        String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

        NotificationCompat.Builder builder = createBaseNotificationBuilder(message, notificationChannelType);

        builder.setContentTitle(title);

        showNotificationAutoId(message, payload, builder, true);
    }

    /**
     * Priority is raised only when AppProfile reports the driver rating dialog as shown. The
     * notification appears in the foreground and the background alike.
     */
    public static void showNotificationWithSetting(String message, String payload) {
        String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

        NotificationCompat.Builder builder = createBaseNotificationBuilder(message, notificationChannelType);

        showNotificationAutoId(message, payload, builder, AppProfile.getInstance().isDriverRatingDialogShown());
    }

    /**
     * Uses the fixed id 54545, so each debug push replaces the previous one.
     */
    public static void showDebugNotification(String message, String payload) {
        String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

        NotificationCompat.Builder builder = createBaseNotificationBuilder(message, notificationChannelType);

        showNotificationWithId(message, payload, 54545, builder, true);
    }

    /**
     * The foreground gets only an EmptyEvent, which carries no notification data. The background
     * gets a notification whose priority is left unchanged.
     */
    public static void showNotificationOrEvent(String message, String payload, boolean isInBackground) {
        if (isInBackground) {
            String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

            NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);

            showNotificationAutoId(message, payload, notificationBuilder, false);
        } else {
            getEventBus().emit(PushRepository.PushEvents.EmptyEvent.INSTANCE);
        }
    }

    /**
     * The loyalty status is stored as pending and sent to the user session whenever it is present,
     * even in the foreground. Only the background adds a notification, under the fixed id 123456,
     * so later loyalty pushes replace it. A foreground push without a status has no effect.
     */
    public static void showLoyaltyNotification(String message, String payload, RemoteNotification notification,
                                               boolean isInBackground) {
        RemoteLoyaltyNotification loyaltyNotification = (RemoteLoyaltyNotification) notification;

        if (loyaltyNotification.getLoyaltyStatus() != null) {
            AppProfile.getInstance().setPendingLoyaltyStatus(loyaltyNotification.getLoyaltyStatusId());

            UserSessionManager userSessionManager = ServiceLocator.get(UserSessionManager.class);

            userSessionManager.onUserManagementInput(new UserSessionManager2.UserManagementInput.UpdateUserLoyalty(
                    new UserSessionManager2.LoyaltyUpdate.UpdateCurrentLoyaltyStatus(
                            loyaltyNotification.getLoyaltyStatus())));
        }

        if (isInBackground) {
            String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

            NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message,
                    notificationChannelType);

            showNotificationWithId(message, payload, 123456, notificationBuilder, true);
        }
    }

    /**
     * Steps run in a fixed order, and each early return skips everything after it: the live
     * activity check, the terminal-status filter for the last known ride, future-ride cache
     * bookkeeping, and finally the display or the event.
     */
    public static void handleOrderNotification(String message, String payload, RemoteNotification notification,
                                               boolean isInBackground) {
        RemoteOrderNotification orderNotification = (RemoteOrderNotification) notification;

        // Get the ride status of a message
        String status = orderNotification.getRideStatus();

        Logger.log("Order push with status: " + status);

        Logger.debug(TAG, "Order push raw — rideId=" + orderNotification.getRideId()
                + ", status=" + status
                + ", title=" + orderNotification.getDisplayTitle()
                + ", isFuture=" + orderNotification.isFutureRide());

        // The live activity may consume the push; then nothing else is shown
        try {
            if (LiveActivityManager.isSupported()) {
                final boolean handledByLive = ServiceLocator.get(LiveActivityManager.class)
                        .handleOrderPush(
                        orderNotification.getRideId(),
                        status,
                        message,
                        payload);

                if (handledByLive) {
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception falls through to the normal handling below, so the push is still shown
            // rather than lost.
            Logger.error(TAG, "Error in live activity handling: " + e.getMessage());
        }

        // A message about the last known ride that has already ended is ignored
        if (AppProfile.getInstance().getLastKnownRideId() == orderNotification.getRideId()
                && ("Completed".equalsIgnoreCase(status) || "Cancelled".equalsIgnoreCase(status)
                || "Rejected".equalsIgnoreCase(status) || "DriverRate".equalsIgnoreCase(
                status))) {
            // Status comparison ignores case, so "completed" matches too. A terminal status for
            // any other ride continues below.
            Logger.debug(TAG, "Ignoring message, order status " + status);

            return;
        }

        // Only future rides touch the cached order lists here. Both branches then fall through to
        // the display step.
        if (orderNotification.isFutureRide()) {
            int rideIndex = findRideIndex(orderNotification.getRideId());
            if ("Cancelled".equalsIgnoreCase(
                    status) && rideIndex != -1) { // If the future ride was canceled we remove it from the user settings
                // The ride is removed from both the active orders and the history, and the updated
                // settings are then handed to the session manager so its state matches.
                Settings.getUserSettings().removeActiveOrder(orderNotification.getRideId());
                Settings.getUserSettings().removeRideFromHistory(orderNotification.getRideId());

                ServiceLocator.get(UserSessionManager.class).onDeprecatedSettings(Settings.getUserSettings());
            } else if (OrderStatusChecker.isActiveStatus(
                    status) && rideIndex
                    == -1) { // A future ride that is not cached yet triggers a refresh
                // The background defers the refresh by flagging a session-creation request; the
                // foreground emits a BackgroundEvent at once.
                if (isInBackground) {
                    AppProfile.getInstance().setCreateSessionRequested(true);
                } else {
                    postBackgroundEvent();
                }
            }
        }

        // In the foreground with a ride screen open, the push is handed to the UI instead
        Activity currentActivity = ServiceLocator.get(ActivityTracker.class).getCurrentActivityFlag();

        // A notification is posted when the app is in the background, or when the current activity
        // is neither GettActivity nor RideSummaryActivity, which includes a null activity.
        // Otherwise the UI receives a NotificationEvent.
        if ((!(currentActivity instanceof GettActivity) && !(currentActivity instanceof RideSummaryActivity))
                || isInBackground) {
            // The ride's previous notification is cancelled first, and the new one reuses the same
            // ride-derived id, so each ride has at most one notification from this path.
            cancelNotification(RemoteNotification.toNotificationId(orderNotification.getRideId()));

            List<ActionEvent> pushParams = new ArrayList<>();

            String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

            NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message,
                    notificationChannelType);

            // Waiting switches to the arriving channel only when the user has that channel
            // enabled; otherwise it keeps the generic ride channel.
            if ("Waiting".equalsIgnoreCase(status)) {
                if (AppHelper.isNotificationChannelEnabled(Enums.NotificationChannelType.RIDE_ARRIVING)) {
                    notificationChannelType = Enums.NotificationChannelType.RIDE_ARRIVING.getChannelId();

                    // A new builder is created for the new channel, and the first builder is
                    // discarded.
                    notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);
                }

                // The action is added only when the ride allows pinging, or is not cached, and the
                // live activity does not own this ride.
                if (shouldKeepRideAction(orderNotification.getRideId())
                        && !LiveActivityManager.isOwner(orderNotification.getRideId())) {
                    int notificationId = RemoteNotification.toNotificationId(orderNotification.getRideId());

                    // The pending intent is created with the same id the notification is posted
                    // under.
                    PendingIntent illBeRightThereIntent = PushManagerUtilKt.createPendingIntentForIllBeRightThere(
                            GettApplication.getAppContext(), notificationId, notification, message, payload);

                    String caption = getResources().getString(R.string.NotificationAction_IllBeRightThere);

                    notificationBuilder.addAction(0, caption, illBeRightThereIntent);
                }

            } else if ("Arriving".equalsIgnoreCase(status) && AppHelper.isNotificationChannelEnabled(
                    Enums.NotificationChannelType.RIDE_ARRIVING)) {
                notificationChannelType = Enums.NotificationChannelType.RIDE_ARRIVING.getChannelId();

                notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);

            } else if ("Confirmed".equalsIgnoreCase(status) && AppHelper.isNotificationChannelEnabled(
                    Enums.NotificationChannelType.RIDE_ASSIGNED)) {
                notificationChannelType = Enums.NotificationChannelType.RIDE_ASSIGNED.getChannelId();

                notificationBuilder = createBaseNotificationBuilder(message, notificationChannelType);
            }

            showNotificationWithId(message, payload, RemoteNotification.toNotificationId(orderNotification.getRideId()),
                    notificationBuilder, true);

            // Only these five statuses add an entry. For any other status an empty list is still
            // passed to saveCachedPushParams.
            if ("Confirmed".equalsIgnoreCase(status) || "Waiting".equalsIgnoreCase(
                    status) || "Arriving".equalsIgnoreCase(status) || "Driving".equalsIgnoreCase(
                    status) || "Completed".equalsIgnoreCase(status)) {
                // Each entry carries the constant 2, the ride id in both string fields, and the
                // current time from DateFormatUtils.
                pushParams.add(new ActionEvent(2, String.valueOf(orderNotification.getRideId()),
                        String.valueOf(orderNotification.getRideId()),
                        new Date(DateFormatUtils.newCalendar().getTimeInMillis())));
            }

            Logger.debug(TAG, "PushParamsModel: " + pushParams);
            AppProfile.getInstance().saveCachedPushParams(pushParams);
        } else {
            postNotificationEvent(notification);
        }
    }

    /**
     * In the background the notification is shown with raised priority; in the foreground the
     * parsed notification is posted as an event.
     */
    public static void showNotificationOrDefault(String message, String payload, RemoteNotification notification,
                                                 boolean isInBackground) {
        if (isInBackground) {
            String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

            NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message,
                    notificationChannelType);

            showNotificationAutoId(message, payload, notificationBuilder, true);
        } else {
            postNotificationEvent(notification);
        }
    }


    /// Push Handler
    public static void handlePushData(Map<String, String> data) {
        if (data == null) {
            return;
        }

        String message;
        String payload;

        if (data.containsKey("mp_message")) {
            message = data.get("mp_message");

            String deepLink = data.get("deeplink");
            if (!TextUtils.isEmpty(deepLink)) {
                // The deeplink is inserted verbatim after the key, with no quotes added, so it
                // must already be a JSON value such as a quoted string.
                payload = String.format("{\"deeplink\" : %s}", deepLink);
            } else {
                payload = "{}";
            }
        } else {
            message = data.get("message");
            payload = data.get("payload");
        }

        // An empty or missing message skips app handling, but Intercom is still offered every
        // non-null map below.
        if (!TextUtils.isEmpty(message)) {
            handlePushMessage(message, payload);
        }

        // This runs even when the message was empty or failed to parse, because those cases return
        // only from handlePushMessage.
        ServiceLocator.get(IntercomRepository.class).handlePushIfNeeded(GettApplication.getInstance(), data);
    }

    public static void handlePushMessage(String message, String payload) {
        Logger.debug(TAG, "Handle push notification| message: " + message + " |payload: " + payload);

        RemoteNotification notification = PushNotificationHelper.parseNotification(message, payload);

        if (notification == null) {
            return;
        }

        final int type = notification.getType();
        final AppProfile appProfile = AppProfile.getInstance();

        // Background state is read once, so every handler for this message sees the same value.
        boolean isInBackground = appProfile.isAppOnBackground();

        // Types 4, 8, 10 and 12, and any type below 0 or above 14, fall through to the default
        // notification.
        switch (type) {
            case 0:
                PushNotificationHelper.handleOrderNotification(message, payload, notification, isInBackground);
                break;
            case 1:
                PushNotificationHelper.showCouponNotification(message, payload, notification, isInBackground);
                break;
            case 2:
                PushNotificationHelper.showAutoPayNotification(message, payload, isInBackground);
                break;
            case 3:
                PushNotificationHelper.showNotificationOrEvent(message, payload, isInBackground);
                break;
            case 5:
                PushNotificationHelper.showNotificationWithSetting(message, payload);
                break;
            case 6:
                PushNotificationHelper.showNotificationOrDefault(message, payload, notification, isInBackground);
                break;
            case 7:
                PushNotificationHelper.showLoyaltyNotification(message, payload, notification, isInBackground);
                break;
            case 9:
                PushNotificationHelper.showCreditCardExpiryNotification(message, payload, notification, isInBackground);
                break;
            case 11:
                PushNotificationHelper.showSupplierPingedNotification(message, payload, notification, isInBackground);
                break;
            case 13:
                PushNotificationHelper.showDebugNotification(message, payload);
                break;
            case 14:
                PushNotificationHelper.showTitledNotification(message, payload, notification);
                break;
            default:
                PushNotificationHelper.showDefaultNotification(message, payload);
                break;
        }
    }

    /**
     * In the foreground this push does nothing. In the background it replaces any earlier
     * notification for the ride, under the same ride-derived id.
     */
    public static void showSupplierPingedNotification(String message, String payload, RemoteNotification notification,
                                                      boolean isInBackground) {
        if (isInBackground) {
            String notificationChannelType = Enums.NotificationChannelType.RIDE.getChannelId();

            NotificationCompat.Builder notificationBuilder = createBaseNotificationBuilder(message,
                    notificationChannelType);

            SupplierPingedNotification supplierPingedNotification = (SupplierPingedNotification) notification;

            cancelNotification(RemoteNotification.toNotificationId(supplierPingedNotification.getRideId()));

            // DEFAULT_SOUND is left out of the defaults so that the custom sound set next is the
            // one played.
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

            // Builds an android.resource URI from the package name and the raw resource id of the
            // bundled sound.
            notificationBuilder.setSound(
                    Uri.parse("android.resource://" + AppProfile.getInstance().getPackageName() + "/" + R.raw.double_horn));

            // The action is skipped if it was already sent for this ride, if the cached ride
            // forbids pinging, or if the live activity owns the ride.
            if (!supplierPingedNotification.isIllBeRightThereSent()
                    && shouldKeepRideAction(supplierPingedNotification.getRideId())
                    && !LiveActivityManager.isOwner(supplierPingedNotification.getRideId())) {
                int notificationId = RemoteNotification.toNotificationId(supplierPingedNotification.getRideId());

                PendingIntent illBeRightThereIntent = PushManagerUtilKt.createPendingIntentForIllBeRightThere(
                        GettApplication.getAppContext(), notificationId, notification, message, payload);

                String caption = getResources().getString(R.string.NotificationAction_IllBeRightThere);

                notificationBuilder.addAction(0, caption, illBeRightThereIntent);
            }

            showNotificationWithId(message, payload, RemoteNotification.toNotificationId(supplierPingedNotification.getRideId()),
                    notificationBuilder, true);
        }
    }

    /**
     * Looks only at the single ride returned by AppProfile.loadRide, not at the active order list.
     * No stored ride means false.
     */
    public static boolean hasActiveOrder() {
        AppProfile appProfile = AppProfile.getInstance();

        Ride lastActiveRide = appProfile.loadRide();

        return lastActiveRide != null && lastActiveRide.isInProgress();
    }

    /**
     * Tapping sends the given intent as a broadcast with request code 0 and FLAG_IMMUTABLE instead
     * of opening the app. Priority is always raised, and autocancel false makes the notification
     * ongoing and keeps it after a tap.
     */
    @SuppressLint({"LaunchActivityFromNotification", "UnspecifiedImmutableFlag"})
    public static void showDebugSettingsIntentNotification(Intent intent, String message, int id,
                                                           boolean autocancel) {
        Logger.debug(TAG, "notifyDebugSettingsNotification | message: " + message);

        NotificationCompat.Builder builder = createBaseNotificationBuilder(message,
                Enums.NotificationChannelType.RIDE.getChannelId());

        builder.setContentIntent(
                PendingIntent.getBroadcast(GettApplication.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));

        setHighPriority(builder, true);

        if (!autocancel) {
            builder.setOngoing(true);
            builder.setAutoCancel(false);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GettApplication.getAppContext());
        if (ContextCompat.checkSelfPermission(GettApplication.getAppContext(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationManager.notify(id, builder.build());
        }
    }

    /**
     * The tap intent is created for this id, and notifying with an id already on screen replaces
     * that notification. The autocancel flag only controls priority here; the builder keeps its
     * own auto-cancel setting. If POST_NOTIFICATIONS is not granted, nothing is posted.
     */
    public static void showNotificationWithId(String message, String payload, int notificationID,
                                              NotificationCompat.Builder notificationBuilder, boolean autocancel) {
        Logger.debug(TAG, "Show notification| message: " + message + " |payload: " + payload);

        // A PendingIntent for notification
        PendingIntent pIntentOnActionClicked = PushManagerUtilKt.createPendingIntentOnPushClicked(
                GettApplication.getAppContext(), notificationID, message, payload);

        notificationBuilder.setContentIntent(pIntentOnActionClicked);

        setHighPriority(notificationBuilder, autocancel);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GettApplication.getAppContext());
        if (ContextCompat.checkSelfPermission(GettApplication.getAppContext(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationManager.notify(notificationID, notificationBuilder.build());
        }
    }

    public static void showNotificationAutoId(String message, String payload,
                                              NotificationCompat.Builder notificationBuilder, boolean autocancel) {
        // The id is the current time in milliseconds modulo 1000, so it falls in 0..999; a time
        // ending in 123456 ms gives 456. Two pushes whose times differ by a multiple of 1000 ms
        // share an id, and the later one replaces the earlier.
        int id = (int) (System.currentTimeMillis() % 1000L);

        PushNotificationHelper.showNotificationWithId(message, payload, id, notificationBuilder, autocancel);
    }

    /**
     * Like the intent variant but with no tap intent and the base auto-cancel kept, posted under a
     * time-based id in 0..999 with raised priority.
     */
    public static void showDebugSettingsNotification(String message) {
        Logger.debug(TAG, "notifyDebugSettingsNotification | message: " + message);

        NotificationCompat.Builder builder = createBaseNotificationBuilder(message,
                Enums.NotificationChannelType.RIDE.getChannelId());

        setHighPriority(builder, true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GettApplication.getAppContext());
        if (ContextCompat.checkSelfPermission(GettApplication.getAppContext(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationManager.notify((int) (System.currentTimeMillis() % 1000L), builder.build());
        }
    }
}

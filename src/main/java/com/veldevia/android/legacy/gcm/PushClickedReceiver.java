/*
 * Handles the broadcast sent when a push notification is tapped. onReceive parses the "message"
 * and "payload" extras into a RemoteNotification, and dispatch chooses a route by its numeric
 * type. A route either starts the app's launch activity with order extras, starts it with the
 * notification attached, or sends a local broadcast inside the app. Some types first store data in
 * AppConfig so the opened screen can read it.
 */
package com.veldevia.android.legacy.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.legacy.core.RideService;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.CreditCardExpiryNotification;
import com.veldevia.android.legacy.model.RemoteCouponNotification;
import com.veldevia.android.legacy.model.RemoteDeepLinkNotification;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.RemoteOrderNotification;
import com.veldevia.android.legacy.model.SupplierPingedNotification;

import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.Logger;
import unnamed.SessionManager;

/**
 * Receives a broadcast when the user clicks on push notification.
 */
public class PushClickedReceiver extends BroadcastReceiver {

    public static final String TAG = "GT/" + PushClickedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "On push click");

        // A null intent or an empty message ends handling without any action.
        if(intent == null) {
            return;
        }

        String message = intent.getStringExtra("message");

        if(!TextUtils.isEmpty(message)) {
            // The payload may be absent, and it is passed to the parser as null in that case.
            String payload = intent.getStringExtra("payload");
            Logger.debug(TAG, "Payload " + payload);
            Logger.debug(TAG, "Message " + message);

            // Only IllegalArgumentException is caught; such a message is logged and dropped.
            try {
                RemoteNotification notification = RemoteNotification.fromJson(message, payload);
                dispatch(context, notification);
            } catch (IllegalArgumentException e) {
                Logger.info(TAG, "Failed to parse incoming message!");
                e.printStackTrace();
            }
        }

    }

    /**
     * Reacts to the clicked push notification based on its type.
     * @param context
     * @param notification Push notification
     */
    public final void dispatch(Context context, RemoteNotification notification) {
        // The live chat flag is read once but is used only by type 12.
        boolean startHiddenActivity = AppState.getInstance().isLiveChatEnabled();

        // Types 0 and 11 open the app for a ride, and type 1 carries a coupon. Types 2 to 5 launch
        // without the hidden flag, and 6, 7, 9 and 10 launch with it. Type 8 and any unlisted type
        // go to the local broadcast.
        switch (notification.getType()) {
            case 0:
                RemoteOrderNotification orderNotification = (RemoteOrderNotification) notification;
                // The ride id is narrowed to int; openAppForOrder omits the order extra when it is
                // 0.
                openAppForOrder(context, (int) orderNotification.getRideId());
                break;
            case 1: {
                RemoteCouponNotification couponNotification = (RemoteCouponNotification) notification;
                openNotificationActivity(context, notification, false, couponNotification.getCoupon());
                break;
            }
            case 2:
            case 3:
                startNotificationActivity(context, notification, false);
                break;
            case 4:
                // Stored before launching so the started activity can find the deep link in
                // AppConfig.
                AppConfig.getInstance().setDeepLinkNotification((RemoteDeepLinkNotification) notification);
                startNotificationActivity(context, notification, false);
                break;
            case 5:
                startNotificationActivity(context, notification, false);
                break;
            case 6:
                startNotificationActivity(context, notification, true);
                break;
            case 7:
                startNotificationActivity(context, notification, true);
                break;
            case 9:
                AppConfig.getInstance().setCreditCardExpiryNotification((CreditCardExpiryNotification) notification);
                startNotificationActivity(context, notification, true);
                break;
            case 10:
                startNotificationActivity(context, notification, true);
                break;
            case 11:
                SupplierPingedNotification supplierPingedNotification = (SupplierPingedNotification) notification;
                openAppForOrder(context, (int) supplierPingedNotification.getRideId());
                break;
            case 12:
                openLiveChatOrApp(context, notification, startHiddenActivity);
                break;
            default:
                broadcastNotification(notification);
                break;
        }
    }

    public final void startNotificationActivity(Context context, RemoteNotification notification, boolean startHiddenActivity) {
        openNotificationActivity(context, notification, startHiddenActivity, null);
    }

    public final void openAppForOrder(Context context, int orderId) {
        // The flag is set and the session is cleared even when no launch intent is found.
        AppConfig.getInstance().setOrderPushClicked(true);
        SessionManager.getInstance().clear();

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());

        if (launchIntent != null) {
            // With CLEAR_TOP and SINGLE_TOP, an existing launch activity in the task has the
            // activities above it finished and receives the intent in place of a new instance
            // being created.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("PARAM_APP_OPEN_SOURCE", "push");
            if(orderId != 0) {
                launchIntent.putExtra("PARAM_ORDER_ID", orderId);
            }
            context.startActivity(launchIntent);
        }
    }

    public final void openLiveChatOrApp(Context context,  RemoteNotification notification, boolean startHiddenActivity) {
        // With live chat enabled, the app is launched with loading kept open; otherwise the
        // running app is told through a local broadcast to open the screen.
        if (startHiddenActivity) {
            AppConfig.getInstance().setLiveChatRequested(true);
            launchNotificationActivity(context, notification, true, null, true);
        } else {
            Intent intent = new Intent("com.veldevia.android.legacy.application");
            // The command is sent as its enum ordinal, so reordering RideService.Command changes
            // the value the receiver sees.
            intent.putExtra("type", RideService.Command.EvdeDexOpenScreen.ordinal());
            sendLocalBroadcast(intent);
        }
    }

    public final void openNotificationActivity(Context context, RemoteNotification notification, boolean startHiddenActivity, Coupon coupon) {
        launchNotificationActivity(context, notification, startHiddenActivity, coupon, false);
    }

    /**
     * The notification and flags travel as extras, but the coupon goes into AppConfig instead. It
     * is stored only when a launch intent exists.
     */
    public final void launchNotificationActivity(Context context, RemoteNotification notification, boolean startHiddenActivity, Coupon coupon, boolean preventLoadingFinish) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());

        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("PARAM_PUSH", notification);
            launchIntent.putExtra("PARAM_EXTRA_FIELD", startHiddenActivity);
            launchIntent.putExtra("PARAM_APP_OPEN_SOURCE", "push");
            launchIntent.putExtra("PARAM_PREVENT_LOADING_FINISH", preventLoadingFinish);

            if (coupon != null) {
                AppConfig.getInstance().setCoupon(coupon, true);
            }

            context.startActivity(launchIntent);
        }
    }

    public final void broadcastNotification(RemoteNotification notification) {
        // Only receivers registered with LocalBroadcastManager for this action receive the
        // notification.
        Intent clickIntent = new Intent("com.veldevia.android.GCM_ACTION");
        clickIntent.putExtra("PARAM_PUSH", notification);
        sendLocalBroadcast(clickIntent);
    }

    public final void sendLocalBroadcast(Intent clickIntent) {
        // Uses the application instance rather than the receiver's context, so the broadcast goes
        // through the app-wide LocalBroadcastManager.
        LocalBroadcastManager.getInstance(GetTaxiApplication.getInstance()). sendBroadcast(clickIntent);
    }
}

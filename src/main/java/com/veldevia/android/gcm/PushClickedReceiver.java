/*
 * Turns a tapped push notification into an action in the app. onReceive parses the message and
 * payload extras into a RemoteNotification. dispatchNotification then uses its numeric type to
 * open the app at a ride, open the app with the notification and perhaps a coupon, or send a local
 * broadcast. Some types first store data in AppProfile or AppConfig before the launch. Every
 * launch uses the package's own launch intent with the CLEAR_TOP and SINGLE_TOP flags.
 */
package com.veldevia.android.gcm;

import com.veldevia.android.legacy.GettApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.veldevia.android.core.RideService;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreditCardExpiryNotification;
import com.veldevia.android.model.RemoteCouponNotification;
import com.veldevia.android.model.RemoteDeepLinkNotification;
import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.model.RemoteOrderNotification;
import com.veldevia.android.model.SupplierPingedNotification;

import unnamed.AppState;
import unnamed.Logger;
import unnamed.SessionManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldevia.android.settings.AppProfile;

import unnamed.AppConfig;

/**
 * Handles clicks on push notifications: parses the incoming message and either
 * launches the app or the matching screen in it.
 */
public class PushClickedReceiver extends BroadcastReceiver {

    private static final String TAG = "GT/" + PushClickedReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.debug(TAG, "On push click");

        // A tap with no intent or with an empty message is dropped; the payload may be absent and
        // is passed on as it is.
        if (intent == null) {
            return;

        }

        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(message)) {
            return;

        }

        String payload = intent.getStringExtra("payload");

        Logger.info(TAG, "Payload " + payload);
        Logger.info(TAG, "Message " + message);

        // Only an IllegalArgumentException from parsing is caught; the notification is then logged
        // and dropped.
        try {
            RemoteNotification notification = RemoteNotification.parse(message, payload);
            dispatchNotification(context, notification);
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "Failed to parse incoming message!");
            e.printStackTrace();
        }
    }

    private void dispatchNotification(Context context, RemoteNotification baseNotification) {
        // Read once at the start; only type 12 uses it.
        boolean liveChatEnabled = AppState.getInstance().isLiveChatEnabled();
        switch (baseNotification.getType()) {
            case 0:
                // Each cast relies on the parser returning the subclass that matches the type
                // code.
                RemoteOrderNotification orderNotification = (RemoteOrderNotification) baseNotification;
                openAppWithOrder(context, orderNotification.getRideId());
                break;
            case 1:
                RemoteCouponNotification couponNotification = (RemoteCouponNotification) baseNotification;
                launchWithCoupon(context, baseNotification, false, couponNotification.getCoupon());
                break;
            case 2:
                // Types 2, 3 and 5 open the notification without requiring an order; types 6, 7, 9
                // and 10 require one.
                showNotificationScreen(context, baseNotification, false);
                break;
            case 3:
                showNotificationScreen(context, baseNotification, false);
                break;
            case 4:
                // The deep link is stored in AppProfile before the app is launched.
                AppProfile.getInstance().setDeepLink((RemoteDeepLinkNotification) baseNotification);
                showNotificationScreen(context, baseNotification, false);
                break;
            case 5:
                showNotificationScreen(context, baseNotification, false);
                break;
            case 6:
                showNotificationScreen(context, baseNotification, true);
                break;
            case 7:
                showNotificationScreen(context, baseNotification, true);
                break;
            case 9:
                // The card expiry is stored before the launch.
                AppProfile.getInstance().setPendingCreditCardExpiry((CreditCardExpiryNotification) baseNotification);
                showNotificationScreen(context, baseNotification, true);
                break;
            case 10:
                showNotificationScreen(context, baseNotification, true);
                break;
            case 11:
                SupplierPingedNotification supplierPingedNotification = (SupplierPingedNotification) baseNotification;
                openAppWithOrder(context, supplierPingedNotification.getRideId());
                break;
            case 12:
                openForNotification(context, baseNotification, liveChatEnabled);
                break;
            default:
                // Any other code, 8 included, goes out as a local broadcast instead of launching
                // the app.
                broadcastNotification(baseNotification);
                break;
        }
    }

    private void openAppWithOrder(Context context, int orderId) {
        // Marks that an order push was clicked and clears the session before the activity starts.
        AppConfig.getInstance().setOrderPushClicked(true);

        SessionManager.getInstance().clear();

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(
                context.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("PARAM_APP_OPEN_SOURCE", "push");
            // An id of 0 counts as no ride, so the extra is left out.
            if(orderId!=0) {
                launchIntent.putExtra("PARAM_ORDER_ID", orderId);
            }
            context.startActivity(launchIntent);

        }

    }

    private void openForNotification(Context context, RemoteNotification baseNotification, boolean createActiveConversation) {
        // With live chat on, the app launches with the notification, with order required and with
        // prevent-loading-finish set to true. Otherwise a command broadcast goes to the parts of
        // the app that are already running.
        if(createActiveConversation) {
            AppConfig.getInstance().setLiveChatRequested(true);
            launchAppWithNotification(context, baseNotification, true, null, true);
        }

        else {
            Intent commandIntent = new Intent("com.veldevia.android.application");
            // The command is sent as the enum's ordinal, so the receiving side must decode it with
            // the same enum order.
            commandIntent.putExtra("type", RideService.Command.EvdeDexOpenScreen.ordinal());
            sendLocalBroadcast(commandIntent);
        }
    }

    private void showNotificationScreen(Context context, RemoteNotification baseNotification, boolean orderIsRequired) {
        // Makes the same launch as a coupon notification, but without a coupon.
        launchWithCoupon(context, baseNotification, orderIsRequired, null);
    }

    private void launchWithCoupon(Context context, RemoteNotification baseNotification, boolean orderIsRequired, Coupon coupon) {
        launchAppWithNotification(context, baseNotification, orderIsRequired, coupon, false);
    }

    private void launchAppWithNotification(Context context, RemoteNotification baseNotification, boolean orderIsRequired, Coupon coupon, boolean preventDialog) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());

        // When the package has no launch intent, nothing is launched and no error is raised.
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("PARAM_PUSH", baseNotification);
            launchIntent.putExtra("PARAM_EXTRA_FIELD", orderIsRequired);
            launchIntent.putExtra("PARAM_APP_OPEN_SOURCE", "push");
            launchIntent.putExtra("PARAM_PREVENT_LOADING_FINISH", preventDialog);
            if (coupon != null) {
                launchIntent.putExtra("PARAM_PUSH_COUPON", coupon);
            }
            context.startActivity(launchIntent);
        }
    }

    private void broadcastNotification(RemoteNotification baseNotification) {
        Intent intent = new Intent("com.veldevia.android.GCM_ACTION");
        intent.putExtra("PARAM_PUSH", baseNotification);
        sendLocalBroadcast(intent);
    }

    private void sendLocalBroadcast(Intent intent) {
        // Uses the application context, not the context this receiver was given.
        Context context = GettApplication.getContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}

/*
 * Lazily created singleton that forwards app events to several marketing and analytics SDKs. The
 * constructor initializes Singular, AppsFlyer and New Relic once. The Activity lifecycle hooks
 * drive the Appboy session and in-app message manager, with onStart flagging a refresh that the
 * following onResume performs. Event methods log each name and send it to Singular and AppsFlyer,
 * refreshing the AppsFlyer user id from Settings before every AppsFlyer event; appBoyAppStartEvent
 * copies the current user's profile and push token into Appboy.
 */
package com.veldevia.android.helpers;

import com.veldevia.android.legacy.GettApplication;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.veldevia.android.R;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import unnamed.PushNotificationHelper;
import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;
import com.yozio.android.Yozio;

import net.singular.sdk.Singular;

public class MarketingHelper {

    /**
     * Set by onStart when Appboy opens a new session, and cleared by onResume after it requests
     * the in-app message refresh.
     */
    private boolean mAppboyRefreshData;
    /**
     * Starts false in the constructor and becomes true once sendEventOrderCreation runs.
     */
    private boolean mIsHadRideInSession;
    private static MarketingHelper _instance;

    private MarketingHelper() {
        Logger.d("MarketingHelper", "init marketing helper");
        Context context = GettApplication.getContext();
        Singular.initialize(context);
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        // Only a positive user id is sent to AppsFlyer, so a user with id 0 or less starts without
        // one.
        if (Settings.getInstance().getUser().getId() > 0) {
            setUserIdToAppsFlyer();
        }
        // Starts New Relic with a token from a string resource and enables capture of HTTP
        // response bodies.
        NewRelic.withApplicationToken(context.getString(R.string.NewRelicTokenKey)).start(context.getApplicationContext());
        NewRelic.enableFeature(FeatureFlag.HttpResponseBodyCapture);
        mIsHadRideInSession = false;
    }

    public static MarketingHelper getInstance() {
        if (_instance == null) {
            _instance = new MarketingHelper();
        }
        return _instance;
    }

    /**
     * Pushes the current user id before sendTracking so the tracking call carries it.
     */
    public void onCreate(Activity activity) {
        Logger.d("MarketingHelper", "AppsFlyer sendTracking");
        setUserIdToAppsFlyer();
        AppsFlyerLib.sendTracking(activity.getApplicationContext());
    }

    public void setUserIdToAppsFlyer() {
        String userIdStr = String.valueOf(Settings.getInstance().getUser().getId());
        // Skips the SDK call when the id is not positive or already matches AppsFlyer's (compared
        // ignoring case), so calling this before every event costs no redundant update.
        if (Settings.getInstance().getUser().getId() > 0 && !userIdStr.equalsIgnoreCase(AppsFlyerLib.getAppUserId())) {
            AppsFlyerLib.setAppUserId(userIdStr);
        }
    }

    public void onPause(Activity activity) {
        Singular.onPause();
        //disable AppboyInAppMessageManager callbacks.
        AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
    }

    public void onStop(Activity activity) {
        //close Appboy session
        Appboy.getInstance(activity.getApplicationContext()).closeSession(activity);
    }

    public void onResume(Activity activity) {
        Singular.onResume();
        AppEventsLogger.activateApp(activity.getApplication());
        //enable to receive AppboyInAppMessageManager callbacks.
        AppboyInAppMessageManager.getInstance().registerInAppMessageManager(activity);
        //if mAppboyRefreshData was set true, the user's in-app message received data is refreshed.
        if (mAppboyRefreshData) {
            // The flag is cleared after one refresh, so later resumes in the same session do not
            // request again.
            Appboy.getInstance(activity.getApplicationContext()).requestInAppMessageRefresh();
            mAppboyRefreshData = false;
        }
    }

    /**
     * Runs before onResume in the Activity lifecycle, so a new session flagged here is refreshed
     * by the next onResume.
     */
    public void onStart(Activity activity) {
        //open Appboy session and mark in-app messages for refresh if a new session was started
        if (Appboy.getInstance(activity.getApplicationContext()).openSession(activity)) {
            mAppboyRefreshData = true;
        }
    }

    public void sendEventActiveUserAppStart(Context context) {
        appBoyAppStartEvent(context);
    }

    public void sendEventRegister() {
        logAndSendSingularEvent("Registration");
        logAndSendAppsFlyerEvent(GettApplication.getContext(), "Registration");
    }

    public void sendEventRegisterConfirmed() {
        logAndSendSingularEvent("Confirmation");
        logAndSendAppsFlyerEvent(GettApplication.getContext(), "Confirmation");
    }

    public void sendEventOrderCreation() {
        // An order counts as first only when both Settings and AppProfile say so. The AppProfile
        // flag is cleared below, so every later order reports OrderCreation.
        boolean isFirstOrder = Settings.getInstance().isFirstRide() && AppProfile.getInstance().isFirstOrder();

        String eventType = isFirstOrder ? "FirstTimeOrderCreation" : "OrderCreation";
        logAndSendAppsFlyerEvent(GettApplication.getContext(), eventType);
        logAndSendSingularEvent(eventType);

        if (AppProfile.getInstance().isFirstOrder()) {
            AppProfile.getInstance().setFirstOrder(false);
        }

        mIsHadRideInSession = true;
    }

    public void sendEventCarHasArrived() {
        Logger.d("MarketingHelper", "CarHasArrived");
    }

    public void sendEventOnBoard() {
        Logger.d("MarketingHelper", "OnBoard");
    }

    public void sendEventDeepLink(String url) {
        logAndSendSingularEvent("DeepLinkLaunch");
        logAndSendAppsFlyerEvent(GettApplication.getContext(), "DeepLinkLaunch");
    }

    public void sendEventRideComplete() {
        Logger.d("MarketingHelper", "Ride Complete");
    }

    public void sendLaunchEvent() {
        logAndSendSingularEvent("Launch");
        logAndSendAppsFlyerEvent(GettApplication.getContext(), "Launch");
    }

    public void sendUpdateAppEvent(){
        logAndSendSingularEvent("Launch");
        logAndSendAppsFlyerEvent(GettApplication.getContext(), "AppUpdated");
    }

    public void appBoyAppStartEvent(Context context) {
        // changeUser runs first so that the attributes set below are written on that user.
        Appboy.getInstance(context).changeUser(generateAppBoyUserID());
        Appboy.getInstance(context).getCurrentUser().setFirstName(Settings.getInstance().getUser().getFirstName());
        Appboy.getInstance(context).getCurrentUser().setLastName(Settings.getInstance().getUser().getLastName());
        Appboy.getInstance(context).getCurrentUser().setCountry(Settings.getInstance().getCountryCode());
        Appboy.getInstance(context).getCurrentUser().setPhoneNumber(Settings.getInstance().getUserPhone());
        Appboy.getInstance(context).getCurrentUser().setEmail(Settings.getInstance().getUser().getEmail());

        setAppBoyPushToken(context);
    }

    /**
     * Registers the helper's token with Appboy when Appboy has none and the helper has one, or
     * when the two tokens differ ignoring case.
     */
    private void setAppBoyPushToken(Context context) {
        String appBoyPushToken = Appboy.getInstance(context).getAppboyPushMessageRegistrationId();
        if (TextUtils.isEmpty(appBoyPushToken)) {
            if (!TextUtils.isEmpty(PushNotificationHelper.getPushToken())) {
                Appboy.getInstance(context).registerAppboyPushMessages(PushNotificationHelper.getPushToken());
            }
        } else {
            if (!appBoyPushToken.equalsIgnoreCase(PushNotificationHelper.getPushToken()))
                Appboy.getInstance(context).registerAppboyPushMessages(PushNotificationHelper.getPushToken());
        }
    }

    public void appBoyUpdateLastKnownLocation(Context context, Location location) {
        // Latitude, longitude and accuracy come from the Location, and null is passed as the third
        // argument.
        Appboy.getInstance(context).getCurrentUser().setLastKnownLocation(location.getLatitude(), location.getLongitude(), null, (double) location.getAccuracy());
    }

    /**
     * Prefixes the numeric user id with a four-digit code chosen from the country code, ignoring
     * case. For example, GB with id 42 gives 300042, and any unlisted country gives 000042.
     */
    private String generateAppBoyUserID() {
        String userID;

        if ("IS".equalsIgnoreCase(Settings.getInstance().getCountryCode())) {
            userID = "1000" + Settings.getInstance().getUser().getId();
        } else if ("RU".equalsIgnoreCase(Settings.getInstance().getCountryCode())) {
            userID = "2000" + Settings.getInstance().getUser().getId();
        } else if ("GB".equalsIgnoreCase(Settings.getInstance().getCountryCode())) {
            userID = "3000" + Settings.getInstance().getUser().getId();
        } else if ("US".equalsIgnoreCase(Settings.getInstance().getCountryCode())) {
            userID = "4000" + Settings.getInstance().getUser().getId();
        } else {
            userID = "0000" + Settings.getInstance().getUser().getId();
        }
        return userID;
    }

    /**
     * Logging and the read timeout are set as static fields after initialize; the timeout is 15
     * seconds.
     */
    public void initYozioSdk(Context context){
        Yozio.initialize(context);
        Yozio.YOZIO_ENABLE_LOGGING = false;
        Yozio.YOZIO_READ_TIMEOUT = 15000;      //milliseconds
    }

    /**
     * The event value is sent as an empty string.
     */
    private void logAndSendAppsFlyerEvent(Context context, String event) {
        Logger.d("MarketingHelper", String.format("AppsFlyer Event - %s", event));
        setUserIdToAppsFlyer();
        AppsFlyerLib.sendTrackingWithEvent(context, event, "");
    }

    private void logAndSendSingularEvent(String event) {
        Logger.d("MarketingHelper", String.format("Singular Event - %s", event));
        Singular.trackEvent(event);

    }
}

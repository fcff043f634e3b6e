/*
 * Sets up the taxi app's process-wide services and keeps static handles to the running
 * application. The constructor stores the instance, so getInstance and getContext work from then
 * on. onCreate creates the service registry and crash reporting first, then, only when resources
 * are available, clears stored state after a version change and initialises networking, logging,
 * trackers, the database, third-party SDKs, notification channels, launcher shortcuts and push
 * registration. Launch analytics combine signature checks with install and device data. The static
 * string holders live only in memory and are empty again after the process restarts.
 */
package com.veldevia.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.facebook.stetho.Stetho;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.settings.Settings;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInstallInfo;
import unnamed.PushRegistrar;
import unnamed.SignatureVerifier;
import unnamed.AppModule;
import unnamed.AnalyticsTracker;
import unnamed.Tracker;
import unnamed.Analytics;
import unnamed.StartupHelper;
import unnamed.TrackerConfig;
import unnamed.DatabaseHelper;
import unnamed.AppState;
import unnamed.ApiModule;
import unnamed.DeviceIdProvider;
import unnamed.NetworkUtils;
import unnamed.DialogFactory;
import unnamed.ApiConfig;
import unnamed.Logger;
import unnamed.SchedulerProvider;
import unnamed.NetworkMonitor;
import unnamed.EvdeDexConfig;
import unnamed.EvdeDexCallback;
import unnamed.EvdeDexSdk;
import unnamed.CrashInitializer;
import unnamed.ContextInitializer;
import unnamed.SecuredTouch;
import unnamed.SecuredTouchListener;
import unnamed.AppConfig;
import unnamed.CrashReporter;

public class GetTaxiApplication extends Application {

    /**
     * current application.
     */
    private static GetTaxiApplication instance;
    /**
     * Lives only in memory, so it is null again in a new process.
     */
    private static String cachedString;

    private SchedulerProvider serviceRegistry;

    public GetTaxiApplication() {
        // Set before attachBaseContext and onCreate run, so static callers see this object during
        // all of its startup.
        instance = this;
    }

    /**
     * Return current application context.
     *
     * @return application context.
     */
    public static GetTaxiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static String getCachedString() {
        return cachedString;
    }

    public static void setCachedString(String cachedString) {
        GetTaxiApplication.cachedString = cachedString;
    }

    /**
     * The url that an OPEN_URL broadcast (RunGetTaxiReceiver) asked to open once the app has
     * started again: kept as the saved value that the start reads; held only in memory.
     */
    public static void setPendingUrl(String url) {
        GettApplication.setSavedValue(url);
    }

    /**
     * The entry point the app was last opened through, waiting for the splash start to store it;
     * held only in memory (nothing in this tree sets one yet).
     */
    private static String pendingEntryPoint;

    public static String entryPoint() {
        return pendingEntryPoint;
    }

    public static void setEntryPoint(String entryPoint) {
        pendingEntryPoint = entryPoint;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs as soon as the base context exists, before onCreate.
        ContextInitializer.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.setEnabled(true);
        // The registry must exist before the two modules are registered into it.
        setServiceRegistry(new SchedulerProvider());
        getServiceRegistry().register(AppModule.class, new AppModule());
        getServiceRegistry().register(ApiModule.class, new ApiModule(new ApiConfig()));

        CrashInitializer.init(getApplicationContext(), new CrashReporter());

        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());
        // Any failure to subscribe to in-app messages is swallowed so the rest of startup still
        // runs.
        try {
            AppboyInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(getApplicationContext());
        } catch (Exception ignored) {
        }

        // When resources are missing, only the thread name and an exception are reported, and
        // every later setup step is skipped.
        if (null == getResources()) {
            // Report the thread on which the resources were unexpectedly missing
            CrashReporter.log("Current thread is " + Thread.currentThread().getName());
            CrashReporter.logException(new IllegalStateException("getResources() in application class was null when not expected to be"));
        } else {
            try {
                // Loads and initialises the AsyncTask class here, on the thread that runs
                // onCreate.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            try {
                PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String appversion = pkgInfo.versionName;
                // Compares the stored version with the installed versionName, ignoring case. A
                // missing stored version or a change such as "5.1" to "5.2" clears the stored
                // settings, ride and profile.
                if ((AppState.getInstance().getAppVersion() == null || !AppState.getInstance().getAppVersion().equalsIgnoreCase(appversion))) {
                    AppState.getInstance().clearSettings();
                    AppState.getInstance().clearRide();
                    AppState.getInstance().clearProfile();
                    Logger.info("GT/GetTaxiApplication", "Clear settings and ride from app profile");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            NetworkMonitor.init(getApplicationContext());

            Logger.setDebug(isDebuggable());

            StartupHelper.init();

            Analytics.getInstance();

            // The tracker gets its key-specific config before init, which needs it already in
            // place.
            Tracker.getInstance().setConfig(TrackerConfig.getInstance().forKey(Settings.getInstance().getTrackerKey()));
            Tracker.getInstance().init(this);
            Analytics.getInstance().init(this);

            // Open the database once so it is created up front
            try {
                // Opens the database for writing once and closes it, so it is created or upgraded
                // at startup; a NullPointerException here is reported and startup goes on.
                DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
                helper.getWritableDatabase();
                helper.close();
            } catch (NullPointerException e) {
                CrashReporter.logException(e);
            }

            // Init EvdeDex SDK
            initEvdeDex();

            // Init SecuredTouch SDK
            initSecuredTouch();

            // A sound id of -1 leaves the ride channel with the default sound; the other two
            // channels get their own raw sounds.
            createNotificationChannel(getString(R.string.rideChannelName), getString(R.string.rideChannelId), -1);
            createNotificationChannel(getString(R.string.rideAssignedChannelName), getString(R.string.rideAssignedChannelId), R.raw.assigned);
            createNotificationChannel(getString(R.string.rideArrivingChannelName), getString(R.string.rideArrivingChannelId), R.raw.horn1);

            // ShortcutManager exists only from API 25, the N_MR1 level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                createShortcuts();
            }

            // Stetho is enabled only on QA builds
            if (DialogFactory.isQaBuild()) {
                Stetho.initializeWithDefaults(this);
            }

            initAnalytics();
            // Push registration
            PushRegistrar.register(getString(R.string.rideChannelId),"GETTV", this);
        }
    }

    // Creates a notification channel; a sound resource of -1 means the default sound.
    private void createNotificationChannel(String name, String id, int soundResourceID) {

        // Channels exist only from API 26, so older devices and empty names or ids skip this.
        // Creating a channel whose id already exists only updates its name and description, so
        // sound and light changes do not reach existing installs.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(id, name, importance);

            channel.enableLights(true);
            channel.setLightColor(Color.YELLOW);
            channel.enableVibration(true);
            if (soundResourceID != -1) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Builds an android.resource URI of the form scheme, package name and raw resource
                // id, which the channel plays as its sound.
                channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + getPackageName() + "/" + soundResourceID), audioAttributes);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    /**
     * Any exception while setting up the SDK is logged and startup continues; init errors reported
     * through the callback are ignored.
     */
    private void initEvdeDex() {
        try {

            EvdeDexConfig lpConfig = new EvdeDexConfig(getResources().getString(R.string.live_person_brand_id),
                    getPackageName(), new EvdeDexCallback() {
                @Override
                public void onInitialized() {
                    // Sdk Init Success
                    Logger.info("GT/GetTaxiApplication", "init SDK in application");
                }

                @Override
                public void onError(Exception e) {
                    // Sdk Init Error
                }
            });
            EvdeDexSdk.init(this, lpConfig);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void initSecuredTouch() {
        // The listener is set before start() so that init success and errors are reported; errors
        // go both to the log and to analytics.
        SecuredTouch.setListener(new SecuredTouchListener() {
            @Override
            public void onInitialized(String uid) {
                Logger.info("SecuredTouchSDK ", "onInitialized " + uid);
            }

            @Override
            public void onError(String error, String message, int messageId) {
                Logger.info("SecuredTouchSDK", "onError " + message + " code: " + messageId + " uuid: " + error);
                AnalyticsTracker.getInstance().trackSecuredTouchError(error, message, messageId);
            }
        });
        SecuredTouch.Builder builder = SecuredTouch.builder(this, getString(R.string.SECUREDTOUCH_APP_ID));
        builder.setDebug(false);
        builder.setCollectSensors(true);
        builder.setCollectTouches(true);
        builder.start();
    }

    /**
     * Returns a boolean indicating if the app is debuggable
     */
    public boolean isDebuggable() {
        // FLAG_DEBUGGABLE is set when the manifest marks the app as debuggable.
        return (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    //getter and setter for service registry
    public void setServiceRegistry(SchedulerProvider serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }

    public SchedulerProvider getServiceRegistry() {
        return serviceRegistry;
    }

    // Create the home, work and order-now launcher shortcuts
    private void createShortcuts() {
        // The manager can be null, which is checked before any shortcuts are changed.
        ShortcutManager shortcutManager =
                (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
        Intent homeIntent =
                createWidgetIntent("android.gettaxi.appwidget.action.home");
        Intent workIntent =
                createWidgetIntent("android.gettaxi.appwidget.action.work");
        Intent orderIntent =
                createWidgetIntent("android.gettaxi.appwidget.action.order");

        List<ShortcutInfo> shortcuts = new ArrayList<>();


        if (null != homeIntent) {
            ShortcutInfo homeShortcut =
                    new ShortcutInfo.Builder(this, "Home")
                            .setShortLabel(getString(R.string.widget_button_home))
                            .setLongLabel(getString(R.string.widget_button_home))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_longpress_home))
                            .setIntent(homeIntent)
                            .build();

            shortcuts.add(homeShortcut);
        }

        if (null != workIntent) {
            ShortcutInfo workShortcut =
                    new ShortcutInfo.Builder(this, "Work")
                            .setShortLabel(getString(R.string.widget_button_work))
                            .setLongLabel(getString(R.string.widget_button_work))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_longpress_work))
                            .setIntent(workIntent)
                            .build();


            shortcuts.add(workShortcut);
        }

        if (null != orderIntent) {
            ShortcutInfo orderShortcut =
                    new ShortcutInfo.Builder(this, "Order Now")
                            .setShortLabel(getString(R.string.widget_button_order))
                            .setLongLabel(getString(R.string.widget_button_order))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_longpress_ordernow))
                            .setIntent(orderIntent)
                            .build();

            shortcuts.add(orderShortcut);
        }
        // Each start replaces the dynamic shortcuts with the ones built here. With no manager or
        // no intents, existing shortcuts are left unchanged.
        if ((null != shortcutManager) && !shortcuts.isEmpty()) {
            shortcutManager.removeAllDynamicShortcuts();
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }

    /**
     * Starts from the package's launch intent and returns null if there is none. The action string
     * goes in PARAM_WIDGET_ORDER; the provider extra and the gett data URI with
     * action=widget_order are the same for every shortcut.
     */
    private Intent createWidgetIntent(String action) {

        Intent intent;

        PackageManager manager = this.getBaseContext().getPackageManager();
        intent = manager.getLaunchIntentForPackage(this.getBaseContext().getPackageName());
        if (null == intent) {
            return null;
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PARAM_WIDGET_ORDER", action);
        intent.putExtra("PARAM_PROVIDER", "SHORTCUT_ANDROID");


        Uri.Builder builder = new Uri.Builder();
        builder.scheme("gett")
                .authority("")
                .appendQueryParameter("action", "widget_order");

        intent.setData(builder.build());

        return intent;

    }

    /**
     * QA builds, or non-debuggable builds carrying the release signature, are valid;
     * debug builds must also carry the automation signature.
     */
    private boolean isValidSignature(Context context, boolean isQa, boolean isDebug) {
        // For example, a QA build that is not a debug build is valid, and a non-QA build with the
        // release signature but debuggable is not. isDebug comes from the caller's build check and
        // is separate from isDebuggable().
        return ((isQa ||
                (SignatureVerifier.hasSignature(context, getString(R.string.Release_Signature)) && !isDebuggable()))
                && (!isDebug || SignatureVerifier.hasSignature(context, getString(R.string.Automation_Signature))));
    }

    /**
     * Sends the launch data to analytics (like first opening the app)
     */
    private void initAnalytics() {
        // Reports the launch with the signature result, first-open state, CommonUtils.g's result,
        // the device id and the current connection type.
        boolean firstOpen = AppInstallInfo.isFirstOpen(this);
        boolean validSignature = isValidSignature(this, DialogFactory.isQaBuild(), DialogFactory.isDebugBuild());
        boolean hasGoogleService = CommonUtils.g(this);
        AnalyticsTracker.getInstance().trackAppLaunch(validSignature,
                firstOpen,
                hasGoogleService,
                DeviceIdProvider.getDeviceId(getContext()),
                NetworkUtils.getConnectionType());
    }

    /** Whether loaders and screens log their work: only in a debuggable build. */
    public boolean isLoggingEnabled() {
        return unnamed.DialogHelper.isDebugEnabled();
    }
}

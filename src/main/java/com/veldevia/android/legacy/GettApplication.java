/*
 * Sets up the process-wide services at application start and exposes the single application object
 * through static accessors. The constructor publishes the instance before onCreate runs. onCreate
 * then fills the service registry that screens read, starts Firebase crash reporting, and clears
 * stored settings, ride and profile when the installed version differs from the last recorded one.
 * After that it creates notification channels and launcher shortcuts, reports launch state to
 * analytics, and starts image loading, Intercom and Maps, in that order. A static string lives
 * only in memory and is shared by two setter and getter pairs.
 */
package com.veldevia.android.legacy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatDelegate;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.widget.GettWidgetProvider;
import com.veldevia.android.redesign.application.BaseApplication;
import com.veldevia.android.redesign.repositories.IntercomRepository;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLifecycleHandler;
import unnamed.AnalyticsTracker;
import unnamed.AppHolder;
import unnamed.AppStateMonitor;
import unnamed.BetaUtils;
import unnamed.DateFormatter;
import unnamed.DefaultDispatcher;
import unnamed.DefaultUseCaseExecutor;
import org.koin.java.KoinJavaComponent;
import unnamed.DeviceInspector;
import unnamed.EnvironmentInfo;
import unnamed.GlobalSetup;
import unnamed.LogConfig;
import unnamed.Logger;
import unnamed.NotificationChannelFactory;
import unnamed.PhoneDialer;
import unnamed.ServiceRegistry;
import unnamed.ShortcutBuilderFactory;
import unnamed.SignatureVerifier;
import unnamed.StartupInitializer;
import unnamed.UseCaseExecutor;

public class GettApplication extends BaseApplication {

    /**
     * Assigned in the constructor, so it is set from construction on, before onCreate, and stays
     * null only before the application object exists.
     */
    public static GettApplication instance;
    /**
     * The same object as instance, as a Context: Kotlin callers read it as GettApplication.appContext.
     */
    public static Context appContext;
    /**
     * Static and in memory only: it is gone when the process ends. setCachedString and
     * setSavedValue both write it.
     */
    public static String cachedString;

    /**
     * Publishing both static fields here lets code that runs during onCreate, and anything it
     * starts, reach the application without waiting for onCreate to finish.
     */
    public GettApplication() {
        instance = this;
        appContext = this;
    }

    /**
     * Returns the same object as getContext, getInstance and appContext.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The application context with a configuration for the current default locale, so resources
     * read through it follow the language the app runs in.
     */
    @Nullable
    public static Context getLocalizedContext() {
        if (instance == null) {
            return null;
        }
        // The current configuration is copied so that setting the locale does not change the
        // configuration the application itself uses.
        android.content.res.Configuration configuration = new android.content.res.Configuration(instance.getResources().getConfiguration());
        configuration.setLocale(java.util.Locale.getDefault());
        // Each call builds a new context from the copied configuration. Callers that need it often
        // may keep the result.
        return instance.createConfigurationContext(configuration);
    }

    /**
     * The context whose resources (strings, dimensions) follow the app's current configuration.
     */
    public static Context getConfiguredContext() {
        // Inherits the null result of getLocalizedContext when no instance exists yet.
        return getLocalizedContext();
    }

    public static GettApplication getInstance() {
        return instance;
    }

    /** Whether the installed package is debuggable (its manifest's flag, as GetTaxiApplication.isDebuggable reads it). */
    public boolean isDebuggable() {
        // Masks the application flags with the debuggable bit: any other bits set in flags do not
        // affect the result.
        return 0 != (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Application lifecycle callback when the application is creating
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("onCreate");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Must come before any screen starts. LegacyBaseMapActivity.onCreate looks up
        // ActivityLifecycleHandler here and runs initContent only when that handler is present and
        // accepts the activity.
        setServiceRegistry(new ServiceRegistry());
        serviceRegistry.register(ActivityLifecycleHandler.class, new ActivityLifecycleHandler());
        serviceRegistry.register(UseCaseExecutor.class, new DefaultUseCaseExecutor(new DefaultDispatcher()));

        // Initialize Firebase
        FirebaseApp.initializeApp(getApplicationContext());
        // Collection is switched on before the instance is stored, so everything recorded through
        // the field below is collected.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        crashlytics = FirebaseCrashlytics.getInstance();

        StartupInitializer.initialize(this);
        // With no resources the method logs the thread, records an exception and returns at once.
        // The version check, channels, shortcuts, analytics report, Picasso, Intercom, Maps and
        // the startup flag are then all skipped.
        if (getResources() == null) {
            crashlytics.log("Current thread is " + Thread.currentThread().getName());
            crashlytics.recordException(new IllegalStateException("getResources() in application class was null when not expected to be"));
            return;
        }
        try {
            // Loads and initializes the class now, on the thread running onCreate. If it is
            // missing, the stack trace is only printed and startup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = null;
        try {
            // Stored data is cleared when no last version is recorded or when it differs ignoring
            // case. For example, a stored "5.1" against an installed "5.2" clears it; "5.2"
            // against "5.2" keeps it.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if ((AppHolder.getInstance().getLastAppVersion() == null) || (!AppHolder.getInstance().getLastAppVersion().equalsIgnoreCase(versionName))) {
                AppHolder.getInstance().clearSettings();
                AppHolder.getInstance().clearRide();
                AppHolder.getInstance().clearProfile();
                if (AppHolder.getInstance().hasPendingCleanup()) {
                    AppHolder.getInstance().runPendingCleanup();
                }
                Logger.logTagged("GT/GetTaxiApplication", "Clear settings and ride from app profile");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, versionName stays null and nothing is cleared.
            e.printStackTrace();
        }

        DateFormatter.initialize(getApplicationContext());
        // Both loggers get the same mode, which is release unless BetaUtils reports a beta build.
        Logger.setReleaseMode(isReleaseBuild());
        LogConfig.setReleaseMode(isReleaseBuild());
        GlobalSetup.run();
        AppStateMonitor.getInstance();

        // Registers this application with the monitor once the static setup above has run.
        AppStateMonitor.getInstance().attach(this);

        // A sound of -1 makes createNotificationChannel skip setSound, so the ride channel keeps
        // the default sound. The other two channels play raw resources.
        createNotificationChannel(Enums.NotificationChannelType.RIDE.getChannelName(), Enums.NotificationChannelType.RIDE.getChannelId(), -1);
        createNotificationChannel(Enums.NotificationChannelType.RIDE_ASSIGNED.getChannelName(), Enums.NotificationChannelType.RIDE_ASSIGNED.getChannelId(), R.raw.assigned);
        createNotificationChannel(Enums.NotificationChannelType.RIDE_ARRIVING.getChannelName(), Enums.NotificationChannelType.RIDE_ARRIVING.getChannelId(), R.raw.horn1);

        // The shortcut manager exists only from API 25. Any exception while building shortcuts is
        // swallowed so that startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                createDynamicShortcuts();
            } catch (Exception e) {
            }
        }

        // Runs the signature check and sends its result to analytics. It needs the crash reporting
        // and build mode set above.
        reportAppState();
        // Picasso accepts a singleton only once per process, and only before its default instance
        // is first used. Calling this a second time throws.
        Picasso.setSingletonInstance(
            new Picasso.Builder(this)
                .build()
        );
        initializeIntercom();
        initializeMaps();
        // Cleared only when onCreate runs to its end. The early return above leaves the flag as it
        // was.
        AppHolder.getInstance().setStartupFlag(false);
    }

    /**
     * Rebuilds the launcher's dynamic shortcuts, up to three of them: Home, Work and Order Now. A
     * shortcut whose widget intent comes back null is left out. When no intent exists, or there is
     * no manager, the existing shortcuts stay untouched. Otherwise all of them are removed before
     * the new list is set, so an exception from setDynamicShortcuts leaves none.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public final void createDynamicShortcuts() {
        final ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
        Intent intentHome = GettWidgetProvider.createActionIntent(instance, "android.gettaxi.appwidget.action.home", "SHORTCUT_ANDROID");
        Intent intentWork = GettWidgetProvider.createActionIntent(instance, "android.gettaxi.appwidget.action.work", "SHORTCUT_ANDROID");
        Intent intentOrder = GettWidgetProvider.createActionIntent(instance, "android.gettaxi.appwidget.action.order", "SHORTCUT_ANDROID");

        List<ShortcutInfo> shortcutsList = new ArrayList<>();

        if (intentHome != null) {
            ShortcutInfo homeShortcut = ShortcutBuilderFactory.newBuilder(this, "Home")
                .setShortLabel(getString(R.string.widget_button_home))
                .setLongLabel(getString(R.string.widget_button_home))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.ic_longpress_home))
                .setIntent(intentHome)
                .build();
            shortcutsList.add(homeShortcut);
        }

        if (intentWork != null) {
            ShortcutInfo workShortcut = ShortcutBuilderFactory.newBuilder(this, "Work")
                .setShortLabel(getString(R.string.widget_button_work))
                .setLongLabel(getString(R.string.widget_button_work))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.ic_longpress_work))
                .setIntent(intentWork)
                .build();
            shortcutsList.add(workShortcut);
        }

        if (intentOrder != null) {
            ShortcutInfo orderShortcut = ShortcutBuilderFactory.newBuilder(this, "Order Now")
                .setShortLabel(getString(R.string.widget_button_order))
                .setLongLabel(getString(R.string.widget_button_order))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.ic_longpress_ordernow))
                .setIntent(intentOrder)
                .build();
            shortcutsList.add(orderShortcut);
        }

        if (shortcutManager != null && !shortcutsList.isEmpty()) {
            shortcutManager.removeAllDynamicShortcuts();
            try {
                shortcutManager.setDynamicShortcuts(shortcutsList);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Registers a high-importance channel with lights and vibration, on API 26 and up only. An
     * empty name or id does nothing. A soundFile other than -1 must be a raw resource id; it is
     * played as a notification-event sonification.
     */
    public final void createNotificationChannel(String channelName, String channelId, int soundFile) {
        Logger.log("createNotificationChannel   channel name " + channelName);
        if ((!TextUtils.isEmpty(channelName) && (!TextUtils.isEmpty(channelId)))) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = NotificationChannelFactory.create(channelId, channelName, importance);

                channel.enableLights(true);
                channel.setLightColor(Color.YELLOW);
                channel.enableVibration(true);

                if (soundFile != -1) {
                    AudioAttributes attributes;
                    Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + soundFile);
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);
                    attributes = builder.build();
                    channel.setSound(uri, attributes);
                }
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * Stays null until onCreate assigns it after enabling collection.
     */
    public FirebaseCrashlytics crashlytics;

    /**
     * Asks for the latest Maps renderer. The callback only logs which renderer the SDK actually
     * chose. An exception during the request is logged and not rethrown.
     */
    public final void initializeMaps() {
        try {
            MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST,
                new OnMapsSdkInitializedCallback() {
                    @Override
                    public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
                        switch (renderer) {
                            case LATEST:
                                Logger.log("The latest version of the renderer is used.");
                                break;
                            case LEGACY:
                                Logger.log("The legacy version of the renderer is used.");
                                break;
                        }
                    }
                });
        } catch (Exception e) {
            Logger.logError("Failed to initialize Google Maps");
        }
    }

    /**
     * Does nothing without an Intercom config in the user settings. With one, it initializes
     * Intercom through the Koin-provided repository, and logs a user in only when a stored user
     * exists, using the config's identity token and extra.
     */
    public final void initializeIntercom() {
        IntercomRepository.Config intercomConfig = Settings.getUserSettings().getIntercomConfig();
        if (intercomConfig != null) {
            IntercomRepository intercomRepository = KoinJavaComponent.get(IntercomRepository.class);
            intercomRepository.initialize(this, intercomConfig, true);

            //Login Intercom user
            User currentUser = Settings.getUserSettings().getUser();

            if (currentUser != null) {
                intercomRepository.loginUser(currentUser, intercomConfig.getIdentityToken(), intercomConfig.getIdentityExtra());
            }
        }
    }

    /**
     * Checks the release signature unless one of the force switches is enabled, and the automation
     * signature when running automation tests.
     *
     * @param context Valid application context.
     * @param isForceForDebug Skips the release signature check when enabled.
     * @param isAutomationTest Specifies if current start is for automation testing purposes.
     * @param isForceForDev Skips the release signature check when enabled.
     * @return True if the required signatures match the current application signature. False otherwise.
     */
    public boolean checkSignatures(Context context, boolean isForceForDebug, boolean isAutomationTest, boolean isForceForDev) {
        // With both force switches off, this returns false unless the release signature matches
        // and the build is not a release build. If either switch is on, this check is skipped.
        if (!isForceForDebug && !isForceForDev
            && (!SignatureVerifier.matches(context, getString(R.string.Release_Signature)) || isReleaseBuild())) {
            return false;
        }
        // Outside automation runs the result is true at this point. In automation runs it depends
        // only on the automation signature.
        return !isAutomationTest || SignatureVerifier.matches(context, getString(R.string.Automation_Signature));
    }

    /**
     * Returns whether current build is release
     */
    public boolean isReleaseBuild() {
        return !BetaUtils.isBetaBuild();
    }

    /**
     * Debug mode is any build that is not a release build; only then may a stored entry server URL
     * replace production.
     */
    public boolean isDebugMode() {
        return !isReleaseBuild();
    }

    /**
     * Returns whether current deployment is application is sideloaded.
     */
    public boolean isSideloaded() {
        // True only when the application flags are non-zero, a server URL is stored, and that URL
        // does not contain the fixed host marker.
        return getApplicationInfo().flags != 0
            && ApplicationSettings.getInstance().getServerUrl() != null
            && !ApplicationSettings.getInstance().getServerUrl().contains("rides.example");
    }

    /**
     * Sends one launch event. It carries the signature result, emulator and root detection,
     * environment info and whether a phone dialer is available.
     */
    public final void reportAppState() {
        boolean isEmulator = DeviceInspector.isEmulator(this);
        AnalyticsTracker.getInstance().trackAppLaunch(
            checkSignatures(this,
                BetaUtils.isForceSignatureForDebug(),
                BetaUtils.isAutomationTest(),
                BetaUtils.isForceSignatureForDev()
                ),
            isEmulator,
            CommonUtils.isRooted(),
            EnvironmentInfo.read(getAppContext()),
            PhoneDialer.isDialerAvailable());
    }

    /**
     * Tags crash reports with the signed-in user's id.
     */
    public final void updateCustomerId() {
        // Reads the id at call time, so a later change of user needs another call before crash
        // reports carry the new id.
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(ApplicationSettings.getInstance().getUserId()));
    }

    /**
     * Provide a mocked service registries for testing.
     */
    public ServiceRegistry serviceRegistry;

    /**
     * Null until onCreate sets it, so screens created before that would find no lifecycle handler.
     */
    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    /**
     * Overwrites any earlier value. Null is allowed and clears it.
     */
    public static void setCachedString(@Nullable String transitionId) {
        cachedString = transitionId;
    }

    @Nullable
    public static String getCachedString() {
        return cachedString;
    }

    /**
     * The saved value is the cached string: the entry point server URL handed over at start.
     */
    public static void setSavedValue(@Nullable String value) {
        setCachedString(value);
    }

    @Nullable
    public static String getSavedValue() {
        return getCachedString();
    }

    /**
     * Replacing the registry changes what every screen created afterwards looks up, including its
     * lifecycle handler.
     */
    @VisibleForTesting
    public void setServiceRegistry(ServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }
}

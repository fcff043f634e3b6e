/*
 * Keeps one app-wide instance that holds the application context, a main-thread handler, the host
 * SDK version and shared services, and runs init, logout and shut-down through a StateMachine. The
 * constructor creates the handler and a StateMachine seeded with an InitState. init, logout and
 * shutDown wrap the caller's listener in InitTask, LogoutTask or ShutDownTask and enqueue it. On
 * start these tasks call initInfra, and on a successful shut-down they call infraShutDown, so
 * setup and teardown happen in the order the state machine runs the tasks. Several getters create
 * their service on first use.
 */
package com.evdedex.infra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.veldevia.android.R;

import com.evdedex.infra.configuration.LptagEnvironment;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.loggos.Loggos;
import com.evdedex.infra.managers.ConsumerManager;

import unnamed.AnalyticsService;
import com.evdedex.infra.log.AppLogger;
import unnamed.BrandSubscriptionManager;
import unnamed.ConnectionManager;
import unnamed.DbEncryptionService;
import unnamed.InfraApi;
import unnamed.InfraConfig;
import unnamed.InitListener;
import unnamed.InitResult;
import unnamed.LogoutCallback;
import unnamed.LogoutListener;
import unnamed.LogoutCleaner;
import unnamed.LogoutResult;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.utils.NetworkUtils;
import unnamed.ResourceConfig;
import unnamed.SdkContextHolder;
import com.evdedex.infra.ServiceRegistry;
import unnamed.ShutDownCallback;
import unnamed.ShutDownListener;
import com.evdedex.infra.statemachine.StateMachine;
import com.evdedex.infra.statemachine.InitState;

/**
 * As an enum with a single constant, Java creates exactly one instance, when Infra is first
 * accessed, and prevents further instances, including through serialization.
 */
public enum Infra implements InfraApi {
    instance;

    public static final String KEY_VIEW_PARAMS = "view_params";
    
    public static final String TAG = "Infra";

    public static final String KEY_AUTH_KEY = "auth_key";
    public static final String KEY_BRAND_ID = "brand_id";
    public static final String KEY_READ_ONLY = "read_only";

    public static final String SDK_VERSION = "SDK_VERSION";

    /**
     * getFileProviderAuthorityPrefix returns this prefix.
     */
    public static final String FILE_PROVIDER_AUTHORITY_PREFIX = "com.evdedex.infra.provider.";

    /**
     * Set only through setContext, and always to the application context. While it is null,
     * clear() does nothing.
     */
    public Context mAppContext;
    /**
     * Bound to the main looper in the constructor. setApplicationHandler can replace it in tests.
     * infraShutDown drops its pending work.
     */
    public Handler mAppHandler;
    /**
     * Set by initSDKVersion and reset to null by infraShutDown.
     */
    public String mHostVersion;

    public Loggos mLoggos;
    public AnalyticsService analyticsService;

    /**
     * initInfra replaces this with a new instance each time it runs.
     */
    public LptagEnvironment mLptagEnvironment;

    // The class that is responsible for the Network connectivity
    public NetworkUtils mConnectionService;

    // The class that is responsible for the consumer data
    public ConsumerManager consumerManager;

    /**
     * The encryption service of the database, reused until it is released
     */
    public DbEncryptionService dbEncryptionService;

    /**
     * Assigned once in the constructor. initStateMachine leaves an existing machine untouched.
     */
    public StateMachine stateMachine = null;

    /**
     * Runs once per process. Because the handler uses the main looper, postOnMainThread runs work
     * on the UI thread whichever thread calls it.
     */
    Infra() {
        mAppHandler = new Handler(Looper.getMainLooper());
        initStateMachine();
    }

    /**
     * Runs only from the shut-down callbacks of LogoutTask and ShutDownTask. It requires initInfra
     * to have run, because mConnectionService is assigned there. Pending handler work is removed
     * after the managers are shut down, so tasks they posted during shut-down are dropped as well.
     */
    private void infraShutDown() {

        // Unsubscribe from brand channel
        BrandSubscriptionManager.getInstance().unsubscribe();

        // Shut down the service registry
        ServiceRegistry.getInstance().shutdown();
        
        // Clean all listeners
        LogoutCleaner.cleanUp();

        // The ConnectionManager should be also shut down
        ConnectionManager.getInstance().shutDown();

        // reset the connection info
        mConnectionService.shutDown();

        // Remove all pending tasks
        mAppHandler.removeCallbacksAndMessages(null);

        // With the version cleared, the next initSDKVersion that gets no value must find one in
        // preferences or throw.
        mHostVersion = null;
    }

    /**
     * Both InitTask.onStart and LogoutTask.onStart call this. Loggos and DbEncryptionService are
     * kept if they already exist, while LptagEnvironment and NetworkUtils are created anew each
     * time. consumerManager is replaced only when infraConfig is non-null; otherwise it keeps its
     * previous value.
     */
    private void initInfra(Context context, InfraConfig infraConfig) {
        setContext(context);

        // Fetch the sdk version from the infra-config
        String sdkVersion = null;
        if (infraConfig != null) {
            sdkVersion = infraConfig.getSdkVersion();
        }

        // If this throws IllegalStateException, none of the services below are created on this
        // call.
        initSDKVersion(sdkVersion);
        if (mLoggos == null) {
            mLoggos = new Loggos();
        }

        mLptagEnvironment = new LptagEnvironment();

        if (dbEncryptionService == null) {
            dbEncryptionService = new DbEncryptionService();
        }

        mConnectionService = new NetworkUtils();

        if (infraConfig != null) {
            consumerManager = new ConsumerManager(context, infraConfig.getConsumerConfig());
        }
    }

    /**
     * Initializing the SDK version. Priority:
     * - First try to get the given sdkVersion
     * - Second try to get from the preference manager
     * - Throw exception if both won't give a value
     */
    private void initSDKVersion(final String sdkVersion) {
        // Example: a non-empty argument is used and stored. A null or empty argument falls back to
        // the stored value. If both are empty, the method throws.
        if (TextUtils.isEmpty(sdkVersion)) {
            mHostVersion = PreferenceManager.getInstance().getString(SDK_VERSION, "", "");
            if (TextUtils.isEmpty(mHostVersion)) {
                throw new IllegalStateException("must have a value for sdk-version!");
            }
        } else {
            mHostVersion = sdkVersion;

            // Storing the version lets a later init or logout that passes no version reuse it.
            PreferenceManager.getInstance().putString(SDK_VERSION, "", mHostVersion);
        }
    }

    private void initStateMachine() {
        if (stateMachine == null) {
            stateMachine = new StateMachine();
            // InitState is enqueued ahead of any task, because the constructor runs before any
            // caller can enqueue.
            stateMachine.enqueue(new InitState(stateMachine.getHandler(), stateMachine));
        }
    }

    /**
     * Clear the shared prefs and the stored SDK data
     */
    public void clear() {
        // Does nothing if no context was ever set, so a clear before initialization leaves
        // preferences untouched.
        if (mAppContext != null) {
            // Revert all data from shared preferences
            PreferenceManager.getInstance().clear();
            // Clear the resource config
            ResourceConfig.clear();
            // Clear the consumer manager
            getConsumerManager().clear();
            // Reset the connection manager
            ConnectionManager.getInstance().reset();
            // Release the encryption service of the database
            if (dbEncryptionService != null) {
                dbEncryptionService.release();
            }
            // Nulling the field makes getDBEncryptionService build a fresh service after a release
            // instead of returning the released one.
            dbEncryptionService = null;
        }
    }

    public AnalyticsService getAnalyticsService() {
        // Created on first call and reused afterwards. init is invoked on the instance returned
        // here.
        if (analyticsService == null){
            analyticsService = new AnalyticsService();
        }
        return analyticsService;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    public Handler getApplicationHandler() {
        return mAppHandler;
    }

    public ConsumerManager getConsumerManager() {
        return consumerManager;
    }

    public DbEncryptionService getDBEncryptionService() {
        // If service doesn't exist (initialization issues) or was released, re-init it
        if (dbEncryptionService == null) {
            // Also covers the case where clear() released and nulled the previous service.
            dbEncryptionService = new DbEncryptionService();
        }
        return dbEncryptionService;
    }

    public String getHostVersion() {
        return mHostVersion;
    }

    public Loggos getLoggos() {
        if (mLoggos == null){
            mLoggos = new Loggos();
        }

        return mLoggos;
    }

    public LptagEnvironment getLptagEnvironment() {
        return mLptagEnvironment;
    }

    /**
     * Builds an InitTask and enqueues it. The task's onStart performs the setup later. Reading the
     * resource requires a non-null context. infraConfig is dereferenced only when interceptors are
     * enabled.
     */
    public void init(Context context, InfraConfig infraConfig, InitListener initListener) {
        InitTask task = new InitTask(context, infraConfig, initListener);

        boolean interceptorsEnabled = context.getResources().getBoolean(R.bool.lp_interceptors_enabled);
        AppLogger.logger.log(TAG, "init: Interceptors enabled: " + interceptorsEnabled);



        // When interceptors are enabled and supplied, they are started before the init task is
        // enqueued.
        if(interceptorsEnabled && infraConfig.getInterceptors() != null)
        {
            // Both branches enqueue the same task. The only difference is that interceptors are
            // started before the init work is queued.
            infraConfig.getInterceptors().start();
            stateMachine.enqueue(task);
        }
        else
        {
            // proceed with standard flow
            stateMachine.enqueue(task);
        }
    }

    public void initAnalyticsService(Context context, String baseUrl, String accountNumber) {
        getAnalyticsService().init(context, baseUrl, accountNumber);
    }

    public boolean isInitialized() {

        // Returns false when there is no state machine yet, otherwise whatever the machine reports
        // as ready.
        return stateMachine != null && stateMachine.isReady();
    }
    
    /**
     * Disconnects without a full logout.
     */
    public void liteLogout() {
        // Only disconnects. It enqueues no task, so stored data, preferences and listeners are
        // left as they are.
        ConnectionManager.getInstance().disconnect();
    }

    public void logout(final Context context, final InfraConfig infraConfig, final LogoutListener logoutListener) {
        LogoutTask task = new LogoutTask(context, infraConfig, logoutListener);
        // The logout runs as a state machine task, so it is ordered after any init or shut-down
        // already enqueued.
        stateMachine.enqueue(task);
    }

    public void postOnMainThread(Runnable runnable) {
        // Posting is asynchronous: the runnable runs later on the handler's thread. If the handler
        // is null, the runnable is silently dropped.
        if (mAppHandler != null) {
            mAppHandler.post(runnable);
        }
    }

    public void registerToNetworkChanges() {
        if (mConnectionService != null) {
            mConnectionService.register();
        }
    }

    /**
     * Set the application handler which is used in order to do actions on the application
     * main thread.
     * @param handler is the new handler to post the runnables on.
     */
    @VisibleForTesting
    public void setApplicationHandler(Handler handler) {
        mAppHandler = handler;
    }

    public void setContext(Context context) {
        if (context != null) {
            // Keeping the application context instead of the given one avoids holding on to a
            // short-lived component such as an Activity. A null argument keeps the previous value.
            mAppContext = context.getApplicationContext();
        } else {
            AppLogger.logger.log(TAG, ErrorCode.ERR_0000004F, "setContext: The context cannot be null!");
        }
    }

    /**
     * Shut down the infra.
     */
    public void shutDown(ShutDownListener shutDownListener) {
        ShutDownTask task = new ShutDownTask(shutDownListener);
        // The listener decides when shut-down succeeds. infraShutDown runs only after that.
        stateMachine.enqueue(task);
    }

    /***
     * UnRegister from network changes.
     */
    public void unregisterToNetworkChanges() {
        if (mConnectionService != null) {
            mConnectionService.unregister();
        }
    }

    public static String getFileProviderAuthorityPrefix()
    {
        return FILE_PROVIDER_AUTHORITY_PREFIX;
    }

    /**
     * Adapts the caller's InitListener for the state machine. onStart performs initInfra before
     * forwarding, so the caller's listener already sees the context, host version and services in
     * place.
     */
    public class InitTask extends InitListener {

        public final Context            context;
        public final InfraConfig infraConfig;
        public final InitListener       initListener;

        public InitTask(Context context, InfraConfig infraConfig, InitListener initListener) {
            this.context = context;
            this.infraConfig = infraConfig;
            this.initListener = initListener;
        }

        @Override
        public InitResult getInitResult() {
            // The result comes entirely from the caller's listener.
            return initListener.getInitResult();
        }

        @Override
        public void onStart() {
            AppLogger.logger.log(TAG, "Initializing!");
            initInfra(context, infraConfig);

            initListener.onStart();
        }
    }

    /**
     * Wraps the caller's LogoutListener. onStart re-runs initInfra, so logout works even if init
     * never completed. onShutDown tears the infra down after the listener reports success. onStop
     * clears stored data after the listener's own onStop.
     */
    public class LogoutTask extends LogoutListener {

        public final Context            context;
        public final LogoutListener     logoutListener;
        public final InfraConfig infraConfig;

        public LogoutTask(Context context, InfraConfig infraConfig, LogoutListener logoutListener) {
            this.context = context;
            this.logoutListener = logoutListener;
            this.infraConfig = infraConfig;
        }

        @Override
        public LogoutResult getLogoutResult() {

            return logoutListener.getLogoutResult();
        }

        @Override
        public void onLogout(final LogoutCallback callback) {

            // Each outcome is forwarded to the state machine's callback unchanged, so the listener
            // alone decides whether the logout succeeded.
            logoutListener.onLogout(new LogoutCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });

        }

        @Override
        public void onStart() {
            initInfra(context, infraConfig);

            logoutListener.onStart();
        }

        @Override
        public void onStop() {
            // The listener's onStop runs before the SDK data and context holder are cleared, so it
            // can still read them.
            logoutListener.onStop();

            // Clear the SDK data
            clear();

            // Clear the context holder
            SdkContextHolder.getInstance().clear();
        }

        @Override
        public void onShutDown(final ShutDownCallback callback) {
            logoutListener.onShutDown(new ShutDownCallback() {
                @Override
                public void onSuccess() {
                    AppLogger.logger.log(TAG, "Shutting down for logout...");
                    // Teardown runs only after the listener reports success, and the state machine
                    // is told of success only after teardown finishes.
                    infraShutDown();
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Same wrapping pattern as the shut-down step of LogoutTask, but stored data and preferences
     * are not cleared.
     */
    public class ShutDownTask extends ShutDownListener {

        public final ShutDownListener shutDownListener;

        public ShutDownTask(ShutDownListener shutDownListener) {
            this.shutDownListener = shutDownListener;
        }

        @Override
        public void onShutDown(final ShutDownCallback callback) {
            shutDownListener.onShutDown(new ShutDownCallback() {
                @Override
                public void onSuccess() {
                    AppLogger.logger.log(TAG, "Shutting down...");
                    // infraShutDown completes before callback.onSuccess, so the state machine
                    // moves on only once the managers are shut down and pending handler work is
                    // removed.
                    infraShutDown();
                    callback.onSuccess();
                }
            });
        }
    }
}

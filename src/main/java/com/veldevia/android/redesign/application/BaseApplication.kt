/*
 * Sets up process-wide services at start and reports foreground and background changes. onCreate
 * registers the class as a process lifecycle observer, starts Koin with AppModule, wraps the
 * default crash handler, sends RxJava's undeliverable errors to UndeliverableErrorHandler and
 * starts a Remote Config fetch. The process onStart and onStop callbacks then go through
 * sendAppState, which updates AppProfile and the session manager on each change and sends
 * analytics on all but the first.
 */
package com.veldevia.android.redesign.application

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.veldevia.android.redesign.di.AppModule
import com.veldevia.android.redesign.extentions.unwrapUndeliverable
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.IOException
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import unnamed.ActivityTracker
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.ExceptionHandlerWrapper
import unnamed.Logger
import unnamed.ObserverRegistry
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins as RxPlugins
import unnamed.ServiceLocator
import unnamed.UserSessionManager

@SuppressLint("StaticFieldLeak")
abstract class BaseApplication : Application(), DefaultLifecycleObserver {

    /**
     * Resolved on first read, which happens in onCreate when it is registered for activity
     * callbacks.
     */
    val sharedViewModel by lazy { ServiceLocator.get(ActivityTracker::class.java) }
    /**
     * Stays true until the first sendAppState call, so the initial foreground report of a launch
     * sends no analytics event.
     */
    var firstLaunch = true

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onCreate() {
        super<Application>.onCreate()

        // ProcessLifecycleOwner calls onStart when the first activity starts and onStop shortly
        // after the last one stops, so these callbacks track the whole app, not one screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        startKoin {
            configureKoin(this@BaseApplication, this)
        }

        // Wraps only an existing handler, passing it to the wrapper; if none is set, the default
        // stays unset.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandlerWrapper(handler))
        }


        registerActivityLifecycleCallbacks(sharedViewModel)
        // RxJava sends errors that can no longer reach a subscriber, for example after disposal,
        // to this handler; with none set, it passes them to the thread's uncaught exception
        // handler.
        RxPlugins.setErrorHandler(UndeliverableErrorHandler)

        ObserverRegistry.getInstance().register(this)

        initRemoteConfig()
    }

    fun initRemoteConfig() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // When this check is false the minimum fetch interval is zero, so fetchAndActivate does
        // not reuse cached values; otherwise the library default interval applies.
        if (!AutoFillFeature.isEnabled()) {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()

            firebaseRemoteConfig
                .setConfigSettingsAsync(configSettings)
        }
        val task = firebaseRemoteConfig.fetchAndActivate()

        task.addOnCompleteListener { onRemoteConfigFetched(it) }
    }

    fun sendAppState(isOnBackground: Boolean) {
        Logger.debug("sendApplicationState $isOnBackground")

        val appProfile = AppProfile.getInstance()
        appProfile.setAppOnBackground(isOnBackground)

        if(!firstLaunch) {
            if (isOnBackground) {
                AnalyticsEventTracker
                    .getInstance()
                    .trackAppSentToBackground()
            } else {
                AnalyticsEventTracker
                    .getInstance()
                    .trackAppBackFromBackground("organic")
            }
        }
        // Cleared after either branch, so only the very first call skips the analytics event.
        firstLaunch = false

        val sessionManager = ServiceLocator.get(UserSessionManager::class.java)
        sessionManager.setBackground(isOnBackground)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        ObserverRegistry.getInstance().unregister()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Logger.debug("App in foreground")
        sendAppState(false)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Logger.debug("App in background")
        sendAppState(true)
    }

    companion object {

        private fun onRemoteConfigFetched(it: Task<*>) {
            Logger.info("initializeFirebaseRemoteConfig finished, isSuccessful -> ${it.isSuccessful}")
        }

        private fun configureKoin(
            application: BaseApplication, koinApp:
            KoinApplication
        ) {
            koinApp.androidContext(application)
            koinApp.modules(listOf(AppModule))
        }
    }

    object UndeliverableErrorHandler : Consumer<Throwable> {
        fun handleError(throwable: Throwable) {
            // The unwrapped error is what the when matches, so its type decides the log level.
            val error = throwable.unwrapUndeliverable()

            when (error) {
                is IOException -> {
                    Logger.info(
                        "Network issues — log silently or report if needed: " +
                                "${error.javaClass.name} thrown: ${error.message}"
                    )
                }

                is InterruptedException -> {
                    Logger.info(
                        "Fine, happens during disposals: " +
                                "${error.javaClass.name} thrown: ${error.message}"
                    )
                }

                is NullPointerException, is IllegalArgumentException, is IllegalStateException -> {
                    // Only these three types are logged as errors; every other type, network and
                    // interruption errors included, goes to the info log, and nothing is rethrown.
                    Logger.error(error)
                }

                else -> {
                    Logger.info(
                        "Undeliverable exception: " +
                                "${error.javaClass.name} thrown: ${error.message}"
                    )
                }
            }
        }

        override fun accept(t: Throwable) {
            handleError(t)
        }
    }
}

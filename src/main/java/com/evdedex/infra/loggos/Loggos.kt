/*
 * Builds JSON messages from app log snapshots or queued analytics events through
 * LoggosMessageFactory and hands them to LoggosUploader with the configured domain and
 * certificates. init keeps domain and brandId in memory and also saves them to preferences. When
 * the fields are empty, validateDomainAndBrand reads them back from preferences, and uploads are
 * skipped while either stays empty. initializeDependencies creates the uploader, preference
 * manager and connectivity check lazily and must run before they are read. Error reports are
 * throttled by a 100 ms window, and analytics also honours a stored enabled preference.
 */
package com.evdedex.infra.loggos

import com.evdedex.infra.analytics.AnalyticsEvent
import com.evdedex.infra.log.AppLogger
import com.evdedex.infra.log.LogLevel
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.infra.utils.NetworkUtils
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue

/**
 * Uploads error reports and analytics events to Loggos.
 */
open class Loggos {
    /**
     * Assigned only in initializeDependencies; as lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logSender: LoggosUploader
    private lateinit var prefsMgr: PreferenceManager

    private lateinit var internetCheck: () -> Boolean

    /**
     * Gates each upload path; analytics additionally requires the stored preference.
     */
    private var enabled = true

    /**
     * Epoch millis of the last reportError attempt; 0 means none yet, so the first error passes
     * the throttle.
     */
    private var mLastTimeErrorSent: Long = 0

    /**
     * Empty means unknown, which makes validateDomainAndBrand try preferences.
     */
    private var brandId: String = ""
    private var domain: String = ""
    private var certificates: List<String> = Collections.emptyList()

    /**
     * Configures Loggos with necessary data needed for uploading errors directly to the logging server.
     */
    fun init(
        brandId: String,
        domain: String,
        certificates: List<String>,
    ) {
        this.brandId = brandId
        this.domain = domain
        this.certificates = certificates

        // Must precede validateDomainAndBrand, which reads prefsMgr. Because validation only fills
        // empty fields, an empty argument falls back to the previously stored value, and that
        // value is then saved again.
        initializeDependencies()
        validateDomainAndBrand()

        AppLogger.debug(LOG_TAG, "Saving Loggos domain (${this.domain}) and brandId (${this.brandId}) to Prefs.")
        prefsMgr.setStringValue(PREFS_KEY_LOGGOS_DOMAIN, PREFS_KEY_GROUP, this.domain)
        prefsMgr.setStringValue(PREFS_KEY_LOGGOS_TARGETID, PREFS_KEY_GROUP, this.brandId)

        AppLogger.info(LOG_TAG, "Loggos initialized successfully.")
    }

    open fun uploadAnalyticsReport(
        userProperties: HashMap<String, Any>,
        analyticsEvents: LinkedBlockingQueue<AnalyticsEvent>,
        callback: LoggosUploader.Callback,
    ) {
        // Needed before isAnalyticsEnabled, which reads prefsMgr.
        initializeDependencies()

        if (isAnalyticsEnabled()) {
            validateDomainAndBrand()

            // Still empty after the preference fallback, so the callback gets a failure with no
            // messages.
            if (domain.isEmpty() || brandId.isEmpty()) {
                AppLogger.warn(LOG_TAG, "uploadAnalyticsReport: Cannot upload; Loggos is not initialized.")
                callback.onFailure(null, Throwable("Loggos is not initialized."))
                return
            }

            val messageFactory = LoggosMessageFactory(brandId)
            val messages =
                arrayListOf<JSONObject>().apply {
                    // One message per event in queue order; forEach iterates without removing, so
                    // the events stay queued.
                    analyticsEvents.forEach { analyticsEvent ->
                        val message = messageFactory.create(userProperties, analyticsEvent)
                        add(message)
                    }
                }

            AppLogger.info(LOG_TAG, "uploadAnalyticsReport: Uploading analytics report to Loggos. Total event: ${messages.size}")
            // Wrapped so certificate failures are reported before the caller's callback runs.
            logSender.upload(domain, messages, certificates, CertificateAwareCallback(callback))
        } else {
            // The callback is not invoked on this path.
            AppLogger.info(LOG_TAG, "Analytics is disabled. Do not send data to loggos")
        }
    }

    private fun isAnalyticsEnabled(): Boolean {
        // The preference defaults to true, so a missing key leaves analytics on.
        return enabled && prefsMgr.getBooleanValue(PREFS_KEY_ENABLED, APP_LEVEL_PREFERENCES, true)
    }

    /**
     * Uploads the error messages to Loggos if the Loggos class is configured properly.
     */
    private fun uploadNow(messageFactory: LoggosMessageFactory) {
        // A non-empty domain is set only by init or by validateDomainAndBrand after
        // initializeDependencies, so logSender and internetCheck are assigned by the time they are
        // used below.
        if (domain.isEmpty() || brandId.isEmpty()) {
            AppLogger.warn(LOG_TAG, "Cannot upload; Loggos is not initialized.")
            return
        }

        if (!internetCheck()) {
            AppLogger.warn(LOG_TAG, "Cannot upload; no internet.")
            return
        }

        val messages =
            arrayListOf<JSONObject>().apply {
                // Each entry of the snapshot taken at VERBOSE level becomes one message.
                AppLogger.getLogSnapshot(LogLevel.VERBOSE).forEach {
                    add(messageFactory.create(it))
                }
            }

        logSender.upload(domain, messages, certificates, ErrorReportCallback())
    }

    fun reportError() {
        if (!enabled) {
            return
        }

        val shouldSend = shouldSendError()
        if (shouldSend) {
            val messageFactory = LoggosMessageFactory(brandId)
            AppLogger.info(LOG_TAG, "Uploading error report to Loggos...")
            uploadNow(messageFactory)
            // Set after uploadNow returns, even when it returned early for missing config or no
            // internet, so those attempts also start the 100 ms window.
            mLastTimeErrorSent = System.currentTimeMillis()
        }
    }

    fun reportFeatureStatistics() {
        if (!enabled) {
            return
        }

        // Unlike reportError, this path is not throttled and leaves mLastTimeErrorSent unchanged.
        val messageFactory = LoggosMessageFactory(brandId)
        AppLogger.info(LOG_TAG, "Uploading feature use report to Loggos...")
        uploadNow(messageFactory)
    }

    private fun shouldSendError(): Boolean {
        // Example: last sent at 5000 ms and now 5080 gives 80, not above 100, so the report is
        // skipped; at 5101 the gap is 101 and it sends.
        val shouldSend = System.currentTimeMillis() - mLastTimeErrorSent > 100

        if (!shouldSend) {
            AppLogger.debug(LOG_TAG, "Time since last error is less than 100 millis; no need to send to loggos")
        }

        return shouldSend
    }

    private fun validateDomainAndBrand() {
        if (domain.isEmpty()) {
            val prefsDomain = prefsMgr.getStringValue(PREFS_KEY_LOGGOS_DOMAIN, PREFS_KEY_GROUP, "")
            domain = prefsDomain
            AppLogger.verbose(LOG_TAG, "validateDomainAndBrand: Got domain from preferences: $domain")
        }

        if (brandId.isEmpty()) {
            val prefsTargetId = prefsMgr.getStringValue(PREFS_KEY_LOGGOS_TARGETID, PREFS_KEY_GROUP, "")
            brandId = prefsTargetId
            AppLogger.verbose(LOG_TAG, "validateDomainAndBrand: Got targetId from preferences: $brandId")
        }
    }

    private fun initializeDependencies() {
        // Each dependency is created only if not yet assigned, so repeated calls keep existing
        // instances.
        if (!(::logSender.isInitialized)) {
            logSender = LoggosUploader()
        }

        if (!(::prefsMgr.isInitialized)) {
            prefsMgr = PreferenceManager.getInstance()
        }

        if (!(::internetCheck.isInitialized)) {
            // A lambda, so connectivity is checked at each upload rather than once.
            internetCheck = { NetworkUtils.isNetworkAvailable() }
        }
    }

    companion object {
        internal const val LOG_TAG = "Loggos"
        /**
         * Shared with both callbacks as the action reported on certificate failures.
         */
        internal const val CERTIFICATE_ERROR = "certificate_error_action"
        private const val PREFS_KEY_LOGGOS_DOMAIN = "prefs_key_loggos_domain"
        private const val PREFS_KEY_LOGGOS_TARGETID = "prefs_key_loggos_targetid"
        private const val PREFS_KEY_GROUP = "default_brand"
        private const val PREFS_KEY_ENABLED = "site_settings_sdk_analytics_enabled_preference_key"
        private const val APP_LEVEL_PREFERENCES = "appLevelPreferences"
    }
}

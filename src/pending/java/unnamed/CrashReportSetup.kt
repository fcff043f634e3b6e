/*
 * Registers FeatureManager callbacks for crash, error and ANR reporting, each starting its
 * reporter only when the feature reports enabled. Crash reporting also sets up CrashShield and
 * ThreadCheck when those features are enabled.
 */
package unnamed

import androidx.annotation.RestrictTo

import com.facebook.internal.FeatureManager

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CrashReportSetup {
    @JvmStatic
    fun registerFeatureListeners() {
        // Registers nothing before the context provider is initialized; a call made then has no
        // effect.
        if (!AppContextProvider.isInitialized) return

        FeatureManager.checkFeature(
                FeatureManager.Feature.CrashReport,
                ::onCrashReportToggled,
        )

        FeatureManager.checkFeature(
                FeatureManager.Feature.ErrorReport,
                ::onErrorReportToggled,
        )

        FeatureManager.checkFeature(
                FeatureManager.Feature.AnrReport,
                ::onAnrReportToggled,
        )
    }

    private fun onCrashReportToggled(enabled: Boolean) {
        // A disabled result does nothing, so it never stops a tracker that is already running.
        if (!enabled) return

        CrashTracker.start()

        // CrashShield is set up before it is enabled, and only after CrashTracker has started.
        if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            CrashShieldSetup.setup()
            CrashShield.enable()
        }

        if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            ThreadCheckSetup.setup()
        }
    }

    private fun onErrorReportToggled(enabled: Boolean) {
        if (enabled) {
            ErrorReporter2.enable()
        }
    }

    private fun onAnrReportToggled(enabled: Boolean) {
        if (enabled) {
            BaseState.enable()
        }
    }
}

package com.veldevia.android.redesign.ui.splash

/** Where the splash start-up goes once loading is done (UserPrefs.startupTarget()). */
sealed class StartupTarget {
    /** open the SPS session of this id (SplashActivityViewModel.requestSpsSession) */
    data class Session(val sessionId: String) : StartupTarget()

    /** the usual start */
    object Default : StartupTarget()
}

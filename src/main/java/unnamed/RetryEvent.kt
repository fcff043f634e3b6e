package unnamed

/** A retry of the splash start-up (SplashActivityViewModel.requestRetry / getRetryResults). */
sealed class RetryEvent {
    object Default : RetryEvent()
}

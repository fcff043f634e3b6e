package unnamed

/**
 * A screen's busy state: whether a progress indicator shows and whether the user's touches are
 * blocked meanwhile (unlike composeables.ProgressState, the step counter under the app bar).
 */
data class ProgressState(
    val disableUserInteractions: Boolean = false,
    val showProgress: Boolean = false,
)

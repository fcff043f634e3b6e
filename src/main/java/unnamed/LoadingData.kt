package unnamed

/**
 * The state of a user action or permission step in the start flow: nothing yet, still going, or
 * done.
 */
sealed class LoadingData {

    data object EmptyLoadingData : LoadingData()

    data object LoadingInProgress : LoadingData()

    data object LoadingComplete : LoadingData()

    /**
     * Two states are the same when they are the same step of the flow.
     */
    fun isSameAs(other: LoadingData): Boolean = this == other
}

package unnamed

/**
 * Experiment switches of the View payment switcher (customviews.PaymentSwitcherView).
 */
object ExperimentFlags {
    /**
     * Whether the switcher uses its new-design layout. No rollout flag or experiment carries it, so
     * the classic layout shows.
     */
    fun isNewDesign(): Boolean = false
}

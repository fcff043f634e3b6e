package unnamed

/**
 * Experiment switches of the View payment switcher (customviews.PaymentSwitcherView).
 */
object ExperimentFlags {
    /**
     * Whether the switcher uses its new-design layout. No rollout flag or experiment in this tree
     * carries it, so the classic layout shows (empty value, D13).
     */
    fun isNewDesign(): Boolean = false
}

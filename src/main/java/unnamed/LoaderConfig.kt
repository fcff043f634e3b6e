package unnamed

/**
 * How the order flow shows its loading state. [isDecisionLoader]: the choose-on-map drawer gets an
 * empty stub view under it while a decision loads. Nothing in this tree sets it (no setting or
 * rollout flag names it), so it stays false.
 */
object LoaderConfig {
    @JvmStatic
    var isDecisionLoader: Boolean = false
}

package unnamed

/**
 * One feature flag's value as the rollout service sent it, keyed by flag name in the map that
 * FeatureFlags.init takes. The value is kept as the service's text; readers convert it.
 */
class RemoteFlagValue(private val value: String?) {

    fun stringValue(): String? = value
}

package unnamed

/**
 * A Boolean feature flag as the old flags list (RolloutServiceFlagsAdapter) shows it: this tree's
 * rollout-service flag under the name that list imports.
 */
typealias FeatureFlag = com.veldevia.android.redesign.model.rolloutservice.FeatureFlag<Boolean>

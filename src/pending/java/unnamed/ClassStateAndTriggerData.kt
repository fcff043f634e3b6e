package unnamed

import com.veldevia.android.redesign.model.OrderState

/**
 * Bundles the order state with its ClassState so both travel as one value.
 */
data class ClassStateAndTriggerData(
    val classStateData: OrderState,
    val classUpdateTrigger: ClassState
)

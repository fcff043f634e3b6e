package unnamed

import com.veldevia.android.redesign.model.OrderState

/**
 * Bundles the order state with the ClassTrigger the order state manager applied to reach it, so
 * both travel as one value (ClassTrigger.Empty: no class change asked for).
 */
data class ClassStateAndTriggerData(
    val classStateData: OrderState,
    val classUpdateTrigger: ClassTrigger
)

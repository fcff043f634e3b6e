package unnamed

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState
import kotlin.reflect.jvm.internal.impl.types.lowerIfFlexible

object SubtypeChecker {

    /**
     * Runs the type checker on the lower bound of [type] with a fresh checker state.
     */
    fun isSubtypeOfAny(type: KotlinType): Boolean {
        // Flexible types are checked by their lower bound only, and neither error types nor stub
        // types count as equal to anything.
        return kotlin.reflect.jvm.internal.impl.types.a.a.a(
            TypeCheckerContextFactory.create(
                typeCheckerMode = TypeCheckerMode.defaultMode,
                isErrorTypeEqualsToAnything = false,
                isStubTypeEqualsToAnything = false
            ),
            type.lowerIfFlexible(),
            TypeCheckerState.b.b_2.a
        )
    }
}

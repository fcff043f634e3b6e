/*
 * Represents a star projection as out-projected nullable Any taken from the given built-ins.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

class StarProjection(kotlinBuiltIns: KotlinBuiltIns) : TypeProjectionBase() {
    override val isStarProjection: Boolean get() = true
    private val nullableAnyType: KotlinType = kotlinBuiltIns.nullableAnyType
    /**
     * A star reads as out Any?, hence the OUT variance and nullable Any type.
     */
    override val projectionKind: Variance get() = Variance.OUT_VARIANCE
    override val type: KotlinType get() = nullableAnyType
    /**
     * Returns itself because its type comes only from built-ins, with nothing for the refiner to
     * change.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeArgument = this
}

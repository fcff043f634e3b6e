/*
 * Erases a type parameter into a type argument for Java usage contexts, choosing an invariant or
 * out projection from the context's flexibility and the parameter's variance; other contexts fall
 * back to the base eraser.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.builtIns
import kotlin.reflect.jvm.internal.impl.types.TypeParameterUpperBoundEraser
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.s

class FlexibilityAwareEraser : TypeEraser() {
    override fun erase(
        parameter: TypeParameter,
        typeAttr: TypeUsageContext,
        typeParameterUpperBoundEraser: TypeParameterUpperBoundEraser,
        erasedUpperBound: ResolvedType,
    ): TypeArgument {
        if (typeAttr !is JavaUsageContext) {
            return super.erase(parameter, typeAttr, typeParameterUpperBoundEraser, erasedUpperBound)
        }

        // Only raw contexts keep their flexibility; any other context is forced to inflexible and
        // takes the second branch.
        val attributes = if (typeAttr.isRaw) typeAttr else typeAttr.withFlexibility(JavaTypeFlexibility.INFLEXIBLE)
        return when (attributes.flexibility) {
            // Lower bound of a raw flexible type: the erased upper bound, used invariantly.
            JavaTypeFlexibility.FLEXIBLE_LOWER_BOUND -> {
                VarianceTypeArgument(Variance.INVARIANT, erasedUpperBound)
            }
            JavaTypeFlexibility.FLEXIBLE_UPPER_BOUND, JavaTypeFlexibility.INFLEXIBLE -> {
                // Parameters barred from out position get an invariant builtIns argument instead
                // of the bound.
                if (!parameter.variance.allowsOutPosition) {
                    VarianceTypeArgument(Variance.INVARIANT, parameter.builtIns.I())
                } else if (erasedUpperBound.constructor.parameters.isNotEmpty()) {
                    VarianceTypeArgument(Variance.OUT_VARIANCE, erasedUpperBound)
                } else {
                    // Bound without type parameters; the result is asserted non-null, so a null
                    // return throws.
                    s.t(parameter, attributes)!!
                }
            }
        }
    }
}

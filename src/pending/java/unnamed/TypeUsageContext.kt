/*
 * Carries how a type is used, an optional set of type parameters to leave out and an optional
 * declaration, all as open properties that subclasses may override.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.TypeUsage

open class TypeUsageContext(
    open val howThisTypeIsUsed: TypeUsage,
    open val excludedTypeParameters: Set<TypeParameterDescriptor>?,
    open val declaration: RenderableKotlinType?
) {
    open fun withExcludedTypeParameter(addedExcludedTypeParameter: TypeParameterDescriptor): TypeUsageContext {
        throw NullPointerException()
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }
}

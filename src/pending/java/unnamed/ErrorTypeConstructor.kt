/*
 * Stands for an error type that has no supertypes or parameters, is not denotable, refines to
 * itself and takes its scope from ErrorUtils's error class. Its text is built once at construction
 * and returned by toString.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.types.error.ErrorEntity
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

class ErrorTypeConstructor(val kind: ErrorTypeKind, private vararg val formatParams: String) : TypeConstructor {
    private val message: String

    init {
        // The inner format fills the kind's placeholders with formatParams, and the outer one puts
        // that into ERROR_TYPE's text; too few params makes String.format throw.
        this.message = String.format(ErrorEntity.ERROR_TYPE.debugText, String.format(kind.debugMessage, *formatParams))
    }

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeConstructor {
        return this
    }

    override fun getSupertypes(): Collection<KotlinType> {
        return emptyList()
    }

    override fun getScope(): ClassifierDescriptor {
        return ErrorUtils.getErrorClass()
    }

    override fun isDenotable(): Boolean {
        return false
    }

    override fun getBuiltIns(): kotlin.reflect.jvm.internal.impl.builtins.d {
        return kotlin.reflect.jvm.internal.impl.builtins.c.h.a()
    }

    override fun getParameters(): List<TypeParameterDescriptor> {
        return emptyList()
    }

    fun getFormatParam(i: Int): String {
        return formatParams[i]
    }

    override fun toString(): String {
        return message
    }
}

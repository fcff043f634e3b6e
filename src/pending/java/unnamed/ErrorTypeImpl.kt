/*
 * A Kotlin error type that carries its error kind, a formatted message and the usual type parts.
 * init copies the constructor values into the overridden properties and formats the message once.
 * Changing nullability or arguments builds a fresh instance with the same kind and format
 * parameters, while attribute and refinement changes return the same instance.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

class ErrorTypeImpl(
    constructor: TypeConstructor,
    memberScope: MemberScope,
    val kind: ErrorTypeKind,
    arguments: List<TypeArgument> = emptyList(),
    isMarkedNullable: Boolean = false,
    private vararg val formatParams: String,
) : RenderableKotlinType() {
    override val constructor: TypeConstructor
    override val memberScope: MemberScope
    override val arguments: List<TypeArgument>
    override val isMarkedNullable: Boolean

    val message: String

    init {
        this.constructor = constructor
        this.memberScope = memberScope
        this.arguments = arguments
        this.isMarkedNullable = isMarkedNullable

        // String.format fills the placeholders in kind.debugMessage from formatParams. Too few
        // parameters for its placeholders makes construction throw.
        message = kind.debugMessage.format(*formatParams)
    }

    /**
     * Attributes are always empty, and replaceAttributes discards new ones because withAnnotations
     * returns this.
     */
    override fun getAttributes(): TypeAttributes = TypeAttributes.Empty

    override fun makeNullableAsSpecified(newNullability: Boolean): RenderableKotlinType {
        return withNullability(newNullability)
    }

    override fun refineType(kotlinTypeRefiner: KotlinTypeRefiner): RenderableKotlinType {
        return refine(kotlinTypeRefiner)
    }

    override fun replaceAttributes(newAttributes: TypeAttributes): RenderableKotlinType {
        return withAnnotations(newAttributes)
    }

    /**
     * Spreading formatParams passes the stored array's elements as the vararg, so the copy
     * recomputes the same message and changes only nullability.
     */
    override fun withNullability(newNullability: Boolean): RenderableKotlinType {
        return ErrorTypeImpl(
            constructor,
            memberScope,
            kind,
            arguments,
            newNullability,
            formatParams = *formatParams,
        )
    }

    override fun withAnnotations(newAttributes: TypeAttributes): RenderableKotlinType {
        return this
    }

    /**
     * Refining never changes an error type, so refineType also returns this instance unchanged.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): ErrorTypeImpl {
        return this
    }

    fun copyWithArguments(newArguments: List<TypeArgument>): ErrorTypeImpl {
        return ErrorTypeImpl(
            constructor,
            memberScope,
            kind,
            newArguments,
            isMarkedNullable,
            formatParams = *formatParams,
        )
    }

}

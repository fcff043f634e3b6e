package unnamed

/**
 * Type that holds a lower and an upper bound.
 * Its arguments, constructor, attributes, nullability and member scope are those of [delegate].
 */
abstract class FlexibleKotlinType(
    val lowerBound: RenderableKotlinType,
    val upperBound: RenderableKotlinType
) : KotlinType(), TypedMarker {

    /**
     * Constructor, arguments, attributes, nullability and member scope all come from delegate, so
     * a subclass picks one type to answer every such query.
     */
    abstract val delegate: RenderableKotlinType

    override fun getConstructor() = delegate.getConstructor()

    override fun getArguments()= delegate.getArguments()

    override fun getAttributes() = delegate.getAttributes()

    override fun isMarkedNullable()= delegate.isMarkedNullable()

    override fun getMemberScope() = delegate.getMemberScope()

    abstract fun renderType(
        renderer: kotlin.reflect.jvm.internal.impl.renderer.b,
        options: kotlin.reflect.jvm.internal.impl.renderer.c
    ): String

    /**
     * String form comes from the shared renderer, not from lowerBound or upperBound.
     */
    override fun toString() = kotlin.reflect.jvm.internal.impl.renderer.b.k.S(this)
}

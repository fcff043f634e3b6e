/*
 * Models a captured type from a capture status, a type constructor, an optional lower type,
 * attributes and two boolean flags. Every field is a val set in the constructor. withAnnotations,
 * withNullability and refine each return a new instance with one part changed and the rest copied.
 * The type exposes no arguments and answers member lookups with an error scope.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.error.ErrorScopeKind
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus

class CapturedType(
    private val captureStatus: CaptureStatus,
    private val typeConstructor: ListUtils,
    private val lowerType: KotlinType?,
    private val attributes: kotlin.reflect.jvm.internal.impl.types.o = kotlin.reflect.jvm.internal.impl.types.o.b.k(),
    private val markedNullable: Boolean = false,
    private val projectionNotNull: Boolean = false
) : RenderableKotlinType(), CapturedTypeMarker {

    /**
     * Builds the ListUtils type constructor from the projection and type parameter, passing null
     * for its two middle arguments, while attributes and both flags take their defaults.
     */
    constructor(
        captureStatus: CaptureStatus,
        lowerType: KotlinType?,
        projection: TypeArgument,
        typeParameter: TypeParameterDescriptor
    ) : this(
        captureStatus,
        ListUtils(projection, null, null, typeParameter),
        lowerType
    )

    /**
     * A captured type carries no type arguments of its own, so this list is always empty.
     */
    override fun getArguments(): List<TypeArgument> = emptyList()
    override fun getAttributes() = attributes
    override fun isMarkedNullable() = markedNullable
    /**
     * Keeps the current nullability and projectionNotNull, replacing only the attributes.
     */
    override fun withAnnotations(newAttributes: kotlin.reflect.jvm.internal.impl.types.o): RenderableKotlinType = CapturedType(captureStatus, typeConstructor, lowerType, newAttributes, isMarkedNullable(), projectionNotNull)
    fun getCaptureStatus(): CaptureStatus = captureStatus
    override fun getTypeConstructor(): ListUtils = typeConstructor
    fun getLowerType(): KotlinType? = lowerType
    fun getProjectionNotNull(): Boolean = projectionNotNull
    /**
     * Unlike withAnnotations, this also sets projectionNotNull back to false.
     */
    override fun withNullability(markedNullable: Boolean) = CapturedType(captureStatus, typeConstructor, lowerType, attributes, markedNullable, false)

    // Refines the constructor and the lower type; the projection-not-null flag is reset
    override fun refine(kotlinTypeRefiner: kotlin.reflect.jvm.internal.impl.types.checker.b): CapturedType {
        val captureStatus = this.captureStatus
        val refinedConstructor = typeConstructor.a(kotlinTypeRefiner)
        // Only a present lower type is refined; a null lower type stays null.
        val refine = lowerType?.let { kotlinTypeRefiner.h_3(it).J0() }
        val attributes = this.attributes
        val isMarkedNullable = this.isMarkedNullable()
        return CapturedType(captureStatus, refinedConstructor, refine, attributes, isMarkedNullable)
    }

    override fun getMemberScope() = ErrorUtils.a(ErrorScopeKind.CAPTURED_TYPE_SCOPE, true)
}

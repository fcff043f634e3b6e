/*
 * Adapts the qualifier-computation base to one annotated owner: it reports the owner's annotations
 * and the fixed flags from the constructor, and takes settings, default qualifiers and type checks
 * from containerContext. Type-level queries receive TypedMarkerBase and cast it to ResolvedType,
 * so any other implementation passed in throws ClassCastException.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.d
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.NullabilityQualifier
import kotlin.reflect.jvm.internal.impl.types.getEnhancement

class TypeEnhancementContext(
    private val owner: AnnotatedOwner?,
    private val definitelyNotNullable: Boolean,
    private val containerContext: oA1,
    private val containerApplicabilityType: AnnotationQualifierApplicabilityType,
    private val skipsFirstLevel: Boolean = false
) : AbstractQualifierParts<AnnotationData>() {
    /**
     * A null owner yields no container annotations.
     */
    override val containerAnnotations: Iterable<AnnotationData>
        get() = owner?.annotations ?: emptyList<AnnotationData>()

    override val containerApplicability: AnnotationQualifierApplicabilityType
        get() = containerApplicabilityType

    override val containingDeclaration: DefaultTypeQualifiers?
        get() = containerContext.defaultTypeQualifier

    override val defaultTypeRefiner: FlaggedDescriptor
        get() = TypeCheckerMode

    override val isDefinitelyNotNullable: Boolean
        get() = definitelyNotNullable

    /**
     * Read from the settings on every access rather than cached.
     */
    override val isNullabilityEnabled: Boolean
        get() = containerContext.components.settings.isNullabilityEnabled()

    /**
     * Comes from skipsFirstLevel, which defaults to false.
     */
    override val shouldSkipEnhancement: Boolean
        get() = skipsFirstLevel

    override val typeSystem: QualifierResolver
        get() = containerContext.components.annotationResolver

    /**
     * A present qualifier is copied with NOT_NULL as its first argument; otherwise the defaults'
     * nullability qualifier is used, and with neither the result is null.
     */
    override fun enhanceNullability(
        qualifier: NullabilityAnnotation?,
        defaults: QualifierDefaults?
    ): NullabilityAnnotation? =
        qualifier?.let {
            it.copy(NullabilityQualifier.NOT_NULL)
        } ?: defaults?.nullabilityQualifier

    override fun getAnnotationsOf(type: TypedMarkerBase): Iterable<AnnotationData> =
        (type as ResolvedType).annotations

    override fun getEnhancement(type: TypedMarkerBase): ResolvedType? =
        (type as ResolvedType).getEnhancement()

    /**
     * Returns null when s.f gives null for the type; otherwise returns the fully qualified name of
     * its result.
     */
    override fun getSupertypeOf(type: TypedMarkerBase): fU0? =
        kotlin.reflect.jvm.internal.impl.types.s.f(type as ResolvedType)?.let {
            DescriptorNames.fqNameOf(it)
        }

    /**
     * False when the owner is null or is not an lE3.
     */
    override fun hasDefaultValue(): Boolean =
        (owner as? lE3)?.p0() != null

    override fun isFlexible(type: TypedMarkerBase): Boolean =
        (type as ResolvedType).unwrap() is FlexibleKotlinType

    override fun isStandardType(type: TypedMarkerBase): Boolean =
        d.f0(type as ResolvedType)

    /**
     * Delegates to the shared type checker in containerContext.components.
     */
    override fun isSubtypeOf(type: TypedMarkerBase, other: TypedMarkerBase): Boolean =
        containerContext.components.typeChecker.isSubtypeOf(type as ResolvedType, other as ResolvedType)

    /**
     * Only LazyTypeParameter instances count; other TypeParameterRef implementations return false.
     */
    override fun isTypeParameter(typeParameter: TypeParameterRef): Boolean =
        typeParameter is LazyTypeParameter

    // An annotation is ignored when it is skippable, when it is a type-use annotation while nullability
    // enhancement is off, or when the type qualifies for it and type-use handling is not disabled.
    override fun isAnnotationIgnored(annotation: AnnotationData, type: TypedMarkerBase?): Boolean =
        (annotation as? SkippableAnnotation)?.isSkipped() == true ||
                (annotation as? LazyAnnotation)?.let {
                    // Example: with nullability enhancement off, a LazyAnnotation whose
                    // isTypeUse() is true is ignored even if it is not skippable; with enhancement
                    // on, the last clause decides.
                    !isNullabilityEnabled &&
                            (it.isTypeUse() || containerApplicability == AnnotationQualifierApplicabilityType.TYPE_PARAMETER_BOUNDS)
                } == true ||
                type != null &&
                d.r0(type as ResolvedType) && typeSystem.isTypeQualifier(annotation) && !containerContext.components.settings
            .isTypeUseDisabled()
}

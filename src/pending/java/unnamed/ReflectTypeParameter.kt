/*
 * Wraps a Java reflection TypeVariable as a JavaTypeParameter, reading its name, upper bounds and
 * annotations from the variable on each access. If the variable is not an AnnotatedElement,
 * annotations are empty and findAnnotation gives null. equals and hashCode both use the wrapped
 * variable.
 */
package unnamed

import java.lang.reflect.AnnotatedElement
import java.lang.reflect.TypeVariable
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.findAnnotation
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.getAnnotations

internal class ReflectTypeParameter(val typeVariable: TypeVariable<*>) : ReflectJavaElement(), ReflectAnnotationOwner,
    JavaTypeParameter {

    override val annotatedElement: AnnotatedElement?
        get() = typeVariable as? AnnotatedElement

    override val isRaw get() = false

    override val annotations: List<ReflectAnnotation>
        get() = annotatedElement?.declaredAnnotations?.getAnnotations().orEmpty()

    override val name: Name
        get() = Name.identifier(typeVariable.name)

    override val upperBounds: List<ReflectClassType>
        get() {
            val list = typeVariable.bounds.map { ReflectClassType(it) }
            val singleBound = list.singleOrNull()
            // A lone Object bound, as for an unbounded <T>, is reported as no bounds; any other
            // single bound or several bounds are kept.
            return if (singleBound?.reflectType == Any::class.java) emptyList() else list
        }

    override fun findAnnotation(fqName: FqName) = annotatedElement?.declaredAnnotations?.findAnnotation(fqName)

    /**
     * Two wrappers are equal when their TypeVariables are, matching hashCode.
     */
    override fun equals(other: Any?) = other is ReflectTypeParameter && typeVariable == other.typeVariable

    override fun hashCode() = typeVariable.hashCode()

    override fun toString() = ReflectTypeParameter::class.java.name + ": " + typeVariable
}

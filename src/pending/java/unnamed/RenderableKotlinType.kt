/*
 * Abstract type that can make copies with changed nullability or annotations and renders itself as
 * readable text.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.renderer.b
import kotlin.reflect.jvm.internal.impl.types.o

abstract class RenderableKotlinType : KotlinType(), MappedValue, TypeSignature {
    abstract fun withNullability(nullable: Boolean): RenderableKotlinType
    abstract fun withAnnotations(annotations: o): RenderableKotlinType

    /**
     * Writes each annotation in brackets, then constructorName, then the arguments in angle
     * brackets when there are any, then "?" if nullable. For example, List with an argument
     * rendering as String, nullable, gives List<String>?.
     */
    override fun toString() = buildString {
        for (annotation in annotations) {
            append("[", b.O(b.k, annotation, null, 2, null), "] ")
        }
        append(constructorName)
        if (arguments.isNotEmpty()) {
            arguments.joinTo(this, prefix = "<", postfix = ">")
        }
        if (isMarkedNullable) append("?")
    }
}

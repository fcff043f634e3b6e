/*
 * Holds the repeatable annotation's class id and a set of meta-annotation ids.
 * hasRepeatableAnnotation passes a fresh false flag to a RepeatableAnnotationFinder, hands that
 * finder to klass.c, and then returns the flag.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.kotlin.h

object RepeatableAnnotationScanner {
    val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)
    /**
     * mapTo with a LinkedHashSet keeps the listed order.
     */
    val metaAnnotationIds: Set<ClassId> = listOf(
        JvmAnnotationNames.METADATA_FQ_NAME,
        JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
        JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION,
        JvmAnnotationNames.TARGET_ANNOTATION,
        JvmAnnotationNames.RETENTION_ANNOTATION,
        JvmAnnotationNames.DOCUMENTED_ANNOTATION
    ).mapTo(LinkedHashSet()) { ClassId.topLevel(it) }

    fun hasRepeatableAnnotation(klass: h): Boolean {
        val ref = Ref.BooleanRef()
        klass.c(RepeatableAnnotationFinder(ref), null)
        return ref.element
    }
}

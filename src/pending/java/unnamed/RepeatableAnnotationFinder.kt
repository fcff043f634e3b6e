/*
 * Sets the shared BooleanRef to true when b receives the repeatable container class id, and
 * returns null for every id.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.kotlin.h

class RepeatableAnnotationFinder(private val ref: Ref.BooleanRef) : h.c {
    override fun b(classId: ClassId, source: SourceElement): h.a? {
        if (classId == KnownAnnotationIds.repeatableContainerId) {
            ref.element = true
        }
        return null
    }

    override fun a() = Unit
}

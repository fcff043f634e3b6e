/*
 * Wraps a Java Annotation and returns a new AnnotationSourceImpl around it on every getSource
 * call.
 */
package unnamed

import java.lang.annotation.Annotation

class AnnotationSourceHolder(
    name: o22?,
    val annotation: Annotation
) : AnnotationBase(name, null), AnnotationSourceProvider {
    override fun getSource(): TypeDescriptorView {
        return AnnotationSourceImpl(annotation)
    }
}

/*
 * Holds a nullability annotation with the places it applies to. definitelyNotNull defaults to true
 * exactly when the annotation's qualifier is NOT_NULL, and preferQualifierOverBound defaults to
 * false.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.NullabilityQualifier

data class JavaDefaultQualifiers(
        val nullabilityQualifier: NullabilityAnnotation,
        val qualifierApplicabilityTypes: Collection<AnnotationQualifierApplicabilityType>,
        val definitelyNotNull: Boolean = nullabilityQualifier.qualifier == NullabilityQualifier.NOT_NULL,
        val preferQualifierOverBound: Boolean = false
)

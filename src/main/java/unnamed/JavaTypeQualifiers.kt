/*
 * Bundles an optional nullability qualifier and an optional mutability qualifier with a
 * definitely-not-null flag and a warning-only flag; NONE sets neither qualifier and both flags
 * false.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.MutabilityQualifier
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.NullabilityQualifier

data class JavaTypeQualifiers(
    val nullability: NullabilityQualifier?,
    val mutability: MutabilityQualifier?,
    val definitelyNotNull: Boolean,
    val isNullabilityQualifierForWarning: Boolean = false
) {
    companion object {
        val NONE = JavaTypeQualifiers(null, null, false, false)
    }
}

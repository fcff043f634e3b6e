/*
 * Builds Violation messages through the DSL and exposes field and rule as nullable FieldPath
 * values. Each is null when its has check is false, and holds the stored FieldPath otherwise.
 */
package build.buf.validate

import build.buf.validate.ViolationOrBuilder

inline fun _initializeviolation(
    block: ViolationKt.ViolationDsl.() -> Unit,
): build.buf.validate.Violation =
    ViolationKt.ViolationDsl.invoke(build.buf.validate.Violation.newBuilder()).apply { block() }.build()

inline fun build.buf.validate.Violation.copy(
    block: ViolationKt.ViolationDsl.() -> Unit,
): build.buf.validate.Violation =
    ViolationKt.ViolationDsl.invoke(this.toBuilder()).apply { block() }.build()

val ViolationOrBuilder.fieldOrNull: FieldPath?
    get() = if (hasField()) {
        // getField() is written out because, inside a property accessor, field names the backing
        // field.
        getField()
    } else {
        null
    }
val ViolationOrBuilder.ruleOrNull: FieldPath?
    get() = if (hasRule()) {
        rule
    } else {
        null
    }

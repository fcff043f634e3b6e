package build.buf.validate

/**
 * Kotlin definition of [build.buf.validate.Constraint]
 */
@JvmName("_initializeconstraint")
inline fun constraint(block: build.buf.validate.ConstraintKt.ConstraintDsl.() -> kotlin.Unit): build.buf.validate.Constraint =
  build.buf.validate.ConstraintKt.ConstraintDsl._create(build.buf.validate.Constraint.newBuilder()).apply { block() }._build()
/**
 * Construct a new [Constraint] using the [DSL builder][ConstraintKt.ConstraintDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val constraint = constraint {
 *   ... modify properties ...
 * }
 *
 * val copy = constraint.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
inline fun build.buf.validate.Constraint.copy(block: build.buf.validate.ConstraintKt.ConstraintDsl.() -> kotlin.Unit): build.buf.validate.Constraint =
  build.buf.validate.ConstraintKt.ConstraintDsl._create(this.toBuilder()).apply { block() }._build()

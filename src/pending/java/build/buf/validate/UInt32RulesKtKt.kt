/*
 * Creates UInt32Rules by running a DSL block on a new builder and then building the result; copy
 * does the same on a builder from this message.
 */
package build.buf.validate

inline fun _initializeuInt32Rules(
    block: UInt32RulesKt.UInt32RulesDsl.() -> Unit,
): build.buf.validate.UInt32Rules =
    UInt32RulesKt.UInt32RulesDsl.invoke(build.buf.validate.UInt32Rules.newBuilder()).apply { block() }.build()

/**
 * The block edits a toBuilder() copy, so the receiver message is left unchanged.
 */
inline fun build.buf.validate.UInt32Rules.copy(
    block: UInt32RulesKt.UInt32RulesDsl.() -> Unit,
): build.buf.validate.UInt32Rules =
    UInt32RulesKt.UInt32RulesDsl.invoke(this.toBuilder()).apply { block() }.build()

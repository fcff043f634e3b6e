/*
 * Creates UInt64Rules by running a DSL block on a new builder and then building the result; copy
 * does the same on a builder from this message.
 */
package build.buf.validate

inline fun _initializeuInt64Rules(
    block: UInt64RulesKt.UInt64RulesDsl.() -> Unit,
): build.buf.validate.UInt64Rules =
    UInt64RulesKt.UInt64RulesDsl.invoke(build.buf.validate.UInt64Rules.newBuilder()).apply { block() }.build()

/**
 * The block edits a toBuilder() copy, so the receiver message is left unchanged.
 */
inline fun build.buf.validate.UInt64Rules.copy(
    block: UInt64RulesKt.UInt64RulesDsl.() -> Unit,
): build.buf.validate.UInt64Rules =
    UInt64RulesKt.UInt64RulesDsl.invoke(this.toBuilder()).apply { block() }.build()

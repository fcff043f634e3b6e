/*
 * Creates SInt64Rules by running a DSL block on a new builder and then building the result; copy
 * does the same on a builder from this message.
 */
package build.buf.validate

inline fun _initializesInt64Rules(
    block: SInt64RulesKt.SInt64RulesDsl.() -> Unit,
): build.buf.validate.SInt64Rules =
    SInt64RulesKt.SInt64RulesDsl.invoke(build.buf.validate.SInt64Rules.newBuilder()).apply { block() }.build()

/**
 * The block edits a toBuilder() copy, so the receiver message is left unchanged.
 */
inline fun build.buf.validate.SInt64Rules.copy(
    block: SInt64RulesKt.SInt64RulesDsl.() -> Unit,
): build.buf.validate.SInt64Rules =
    SInt64RulesKt.SInt64RulesDsl.invoke(this.toBuilder()).apply { block() }.build()

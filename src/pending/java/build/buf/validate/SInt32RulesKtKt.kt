/*
 * Creates SInt32Rules by running a DSL block on a new builder and then building the result; copy
 * does the same on a builder from this message.
 */
package build.buf.validate

inline fun _initializesInt32Rules(
    block: SInt32RulesKt.SInt32RulesDsl.() -> Unit,
): build.buf.validate.SInt32Rules =
    SInt32RulesKt.SInt32RulesDsl.invoke(build.buf.validate.SInt32Rules.newBuilder()).apply { block() }.build()

/**
 * The block edits a toBuilder() copy, so the receiver message is left unchanged.
 */
inline fun build.buf.validate.SInt32Rules.copy(
    block: SInt32RulesKt.SInt32RulesDsl.() -> Unit,
): build.buf.validate.SInt32Rules =
    SInt32RulesKt.SInt32RulesDsl.invoke(this.toBuilder()).apply { block() }.build()

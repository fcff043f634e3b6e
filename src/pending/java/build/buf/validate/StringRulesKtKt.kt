/*
 * Creates StringRules by running a DSL block on a new builder and then building the result; copy
 * does the same on a builder from this message.
 */
package build.buf.validate

inline fun _initializestringRules(
    block: StringRulesKt.StringRulesDsl.() -> Unit,
): build.buf.validate.StringRules =
    StringRulesKt.StringRulesDsl.invoke(build.buf.validate.StringRules.newBuilder()).apply { block() }.build()

/**
 * The block edits a toBuilder() copy, so the receiver message is left unchanged.
 */
inline fun build.buf.validate.StringRules.copy(
    block: StringRulesKt.StringRulesDsl.() -> Unit,
): build.buf.validate.StringRules =
    StringRulesKt.StringRulesDsl.invoke(this.toBuilder()).apply { block() }.build()

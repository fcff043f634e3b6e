/*
 * Builds SFixed64Rules messages by applying a DSL block to a new builder, or, in copy, to a
 * builder seeded from this message.
 */
package build.buf.validate

inline fun _initializesFixed64Rules(
    block: SFixed64RulesKt.Dsl.() -> Unit,
): build.buf.validate.SFixed64Rules =
    SFixed64RulesKt.Dsl._create(SFixed64Rules.newBuilder()).apply { block() }._build()

inline fun SFixed64Rules.copy(
    block: SFixed64RulesKt.Dsl.() -> Unit,
): build.buf.validate.SFixed64Rules =
    SFixed64RulesKt.Dsl._create(this.toBuilder()).apply { block() }._build()

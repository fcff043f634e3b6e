package build.buf.validate

/**
 * Kotlin definition of [build.buf.validate.BoolRules]
 */
@JvmName("_initializeboolRules")
inline fun boolRules(block: build.buf.validate.BoolRulesKt.BoolRulesDsl.() -> kotlin.Unit): build.buf.validate.BoolRules =
  build.buf.validate.BoolRulesKt.BoolRulesDsl._create(build.buf.validate.BoolRules.newBuilder()).apply { block() }._build()
/**
 * Construct a new [BoolRules] using the [DSL builder][BoolRulesKt.BoolRulesDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val bool = boolRules {
 *   ... modify properties ...
 * }
 *
 * val copy = bool.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
inline fun build.buf.validate.BoolRules.copy(block: build.buf.validate.BoolRulesKt.BoolRulesDsl.() -> kotlin.Unit): build.buf.validate.BoolRules =
  build.buf.validate.BoolRulesKt.BoolRulesDsl._create(this.toBuilder()).apply { block() }._build()

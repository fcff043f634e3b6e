package build.buf.validate

/**
 * Kotlin definition of [build.buf.validate.AnyRules]
 */
@JvmName("_initializeanyRules")
inline fun anyRules(block: build.buf.validate.AnyRulesKt.AnyRulesDsl.() -> kotlin.Unit): build.buf.validate.AnyRules =
  build.buf.validate.AnyRulesKt.AnyRulesDsl._create(build.buf.validate.AnyRules.newBuilder()).apply { block() }._build()
/**
 * Construct a new [AnyRules] using the [DSL builder][AnyRulesKt.AnyRulesDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val any = anyRules {
 *   ... modify properties ...
 * }
 *
 * val copy = any.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
inline fun build.buf.validate.AnyRules.copy(block: build.buf.validate.AnyRulesKt.AnyRulesDsl.() -> kotlin.Unit): build.buf.validate.AnyRules =
  build.buf.validate.AnyRulesKt.AnyRulesDsl._create(this.toBuilder()).apply { block() }._build()

package build.buf.validate

/**
 * Kotlin definition of [build.buf.validate.DoubleRules]
 */
@JvmName("_initializedoubleRules")
inline fun doubleRules(block: build.buf.validate.DoubleRulesKt.DoubleRulesDsl.() -> kotlin.Unit): build.buf.validate.DoubleRules =
  build.buf.validate.DoubleRulesKt.DoubleRulesDsl._create(build.buf.validate.DoubleRules.newBuilder()).apply { block() }._build()
/**
 * Construct a new [DoubleRules] using the [DSL builder][DoubleRulesKt.DoubleRulesDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val double = doubleRules {
 *   ... modify properties ...
 * }
 *
 * val copy = double.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
inline fun build.buf.validate.DoubleRules.copy(block: build.buf.validate.DoubleRulesKt.DoubleRulesDsl.() -> kotlin.Unit): build.buf.validate.DoubleRules =
  build.buf.validate.DoubleRulesKt.DoubleRulesDsl._create(this.toBuilder()).apply { block() }._build()

package build.buf.validate

/**
 * Kotlin definition of [build.buf.validate.EnumRules]
 */
@JvmName("_initializeenumRules")
inline fun enumRules(block: build.buf.validate.EnumRulesKt.EnumRulesDsl.() -> kotlin.Unit): build.buf.validate.EnumRules =
  build.buf.validate.EnumRulesKt.EnumRulesDsl._create(build.buf.validate.EnumRules.newBuilder()).apply { block() }._build()
/**
 * Construct a new [EnumRules] using the [DSL builder][EnumRulesKt.EnumRulesDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val enum = enumRules {
 *   ... modify properties ...
 * }
 *
 * val copy = enum.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
inline fun build.buf.validate.EnumRules.copy(block: build.buf.validate.EnumRulesKt.EnumRulesDsl.() -> kotlin.Unit): build.buf.validate.EnumRules =
  build.buf.validate.EnumRulesKt.EnumRulesDsl._create(this.toBuilder()).apply { block() }._build()

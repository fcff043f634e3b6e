package build.buf.validate

/**
 * Kotlin definition of [build.buf.validate.BytesRules]
 */
@JvmName("_initializebytesRules")
inline fun bytesRules(block: build.buf.validate.BytesRulesKt.BytesRulesDsl.() -> kotlin.Unit): build.buf.validate.BytesRules =
  build.buf.validate.BytesRulesKt.BytesRulesDsl._create(build.buf.validate.BytesRules.newBuilder()).apply { block() }._build()
/**
 * Construct a new [BytesRules] using the [DSL builder][BytesRulesKt.BytesRulesDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val bytes = bytesRules {
 *   ... modify properties ...
 * }
 *
 * val copy = bytes.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
inline fun build.buf.validate.BytesRules.copy(block: build.buf.validate.BytesRulesKt.BytesRulesDsl.() -> kotlin.Unit): build.buf.validate.BytesRules =
  build.buf.validate.BytesRulesKt.BytesRulesDsl._create(this.toBuilder()).apply { block() }._build()

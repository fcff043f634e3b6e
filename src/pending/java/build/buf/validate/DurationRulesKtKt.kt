package build.buf.validate

import com.google.protobuf.Duration

/**
 * Kotlin definition of [build.buf.validate.DurationRules]
 */
@JvmName("_initializedurationRules")
public inline fun durationRules(block: build.buf.validate.DurationRulesKt.DurationRulesDsl.() -> kotlin.Unit): build.buf.validate.DurationRules =
  build.buf.validate.DurationRulesKt.DurationRulesDsl._create(build.buf.validate.DurationRules.newBuilder()).apply { block() }._build()
/**
 * Construct a new [DurationRules] using the [DSL builder][DurationRulesKt.DurationRulesDsl] on the current message.
 * This allows to quickly copy a message with modification.
 *
 * ```
 * val duration = durationRules {
 *   ... modify properties ...
 * }
 *
 * val copy = duration.copy {
 *   ... modify properties ...
 * }
 * ```
 *
 */
public inline fun build.buf.validate.DurationRules.copy(block: build.buf.validate.DurationRulesKt.DurationRulesDsl.() -> kotlin.Unit): build.buf.validate.DurationRules =
  build.buf.validate.DurationRulesKt.DurationRulesDsl._create(this.toBuilder()).apply { block() }._build()
/**
 * The `const` value if it is set, otherwise null.
 */
public val build.buf.validate.DurationRulesOrBuilder.constOrNull: Duration?
  get() = if (hasConst()) getConst() else null
/**
 * The `lt` value if it is set, otherwise null.
 */
public val build.buf.validate.DurationRulesOrBuilder.ltOrNull: Duration?
  get() = if (hasLt()) getLt() else null
/**
 * The `lte` value if it is set, otherwise null.
 */
public val build.buf.validate.DurationRulesOrBuilder.lteOrNull: Duration?
  get() = if (hasLte()) getLte() else null
/**
 * The `gt` value if it is set, otherwise null.
 */
public val build.buf.validate.DurationRulesOrBuilder.gtOrNull: Duration?
  get() = if (hasGt()) getGt() else null
/**
 * The `gte` value if it is set, otherwise null.
 */
public val build.buf.validate.DurationRulesOrBuilder.gteOrNull: Duration?
  get() = if (hasGte()) getGte() else null

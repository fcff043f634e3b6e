/*
 * Builds TimestampRules through the DSL receiver and adds nullable views of its message-typed
 * fields. Each OrNull getter checks the matching has method first, so an unset field yields null
 * instead of a default Timestamp or Duration, letting callers tell "not set" apart from a set
 * value.
 */
package build.buf.validate

import com.google.protobuf.Duration
import com.google.protobuf.Timestamp

inline fun _initializetimestampRules(
    block: TimestampRulesKt.TimestampRulesDsl.() -> Unit,
): build.buf.validate.TimestampRules =
    TimestampRulesKt.TimestampRulesDsl.invoke(build.buf.validate.TimestampRules.newBuilder())
        .apply { block() }
        .build()

inline fun build.buf.validate.TimestampRules.copy(
    block: TimestampRulesKt.TimestampRulesDsl.() -> Unit,
): build.buf.validate.TimestampRules =
    TimestampRulesKt.TimestampRulesDsl.invoke(this.toBuilder()).apply { block() }.build()

/**
 * Backticks are needed because const is a Kotlin keyword. For example, with rules where only gt is
 * set, constOrNull is null while gtOrNull returns that Timestamp.
 */
val TimestampRulesOrBuilder.constOrNull: Timestamp?
    get() = if (hasConst()) {
        `const`
    } else {
        null
    }
val TimestampRulesOrBuilder.gtOrNull: Timestamp?
    get() = if (hasGt()) {
        gt
    } else {
        null
    }
val TimestampRulesOrBuilder.gteOrNull: Timestamp?
    get() = if (hasGte()) {
        gte
    } else {
        null
    }
val TimestampRulesOrBuilder.ltOrNull: Timestamp?
    get() = if (hasLt()) {
        lt
    } else {
        null
    }
val TimestampRulesOrBuilder.lteOrNull: Timestamp?
    get() = if (hasLte()) {
        lte
    } else {
        null
    }
/**
 * within holds a Duration rather than a Timestamp, so this getter is typed Duration?.
 */
val TimestampRulesOrBuilder.withinOrNull: Duration?
    get() = if (hasWithin()) {
        within
    } else {
        null
    }

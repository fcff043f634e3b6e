/*
 * Wraps a TimestampRules.Builder as a DSL receiver. The constructor is private, so a receiver is
 * made only through the companion invoke, and build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object TimestampRulesKt {
    @ProtoDslMarker
    class TimestampRulesDsl private constructor(@JvmField val builder: TimestampRules.Builder) {
        companion object {
            operator fun invoke(builder: TimestampRules.Builder): TimestampRulesDsl =
                TimestampRulesDsl(builder)
        }

        fun build(): TimestampRules = builder.build()
    }
}

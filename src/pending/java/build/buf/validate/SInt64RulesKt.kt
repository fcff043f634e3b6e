/*
 * Wraps an SInt64Rules.Builder as a DSL receiver. The constructor is private, so a receiver is
 * made only through the companion invoke, and build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object SInt64RulesKt {
    @ProtoDslMarker
    class SInt64RulesDsl private constructor(@JvmField val builder: SInt64Rules.Builder) {
        companion object {
            operator fun invoke(builder: SInt64Rules.Builder): SInt64RulesDsl = SInt64RulesDsl(builder)
        }

        fun build(): SInt64Rules = builder.build()
    }
}

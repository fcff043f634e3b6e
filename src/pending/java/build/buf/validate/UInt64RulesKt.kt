/*
 * Wraps a UInt64Rules.Builder as a DSL receiver. The constructor is private, so a receiver is made
 * only through the companion invoke, and build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object UInt64RulesKt {
    @ProtoDslMarker
    class UInt64RulesDsl private constructor(@JvmField val builder: UInt64Rules.Builder) {
        companion object {
            operator fun invoke(builder: UInt64Rules.Builder): UInt64RulesDsl = UInt64RulesDsl(builder)
        }

        fun build(): UInt64Rules = builder.build()
    }
}

/*
 * Wraps a UInt32Rules.Builder as a DSL receiver. The constructor is private, so a receiver is made
 * only through the companion invoke, and build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object UInt32RulesKt {
    @ProtoDslMarker
    class UInt32RulesDsl private constructor(@JvmField val builder: UInt32Rules.Builder) {
        companion object {
            operator fun invoke(builder: UInt32Rules.Builder): UInt32RulesDsl = UInt32RulesDsl(builder)
        }

        fun build(): UInt32Rules = builder.build()
    }
}

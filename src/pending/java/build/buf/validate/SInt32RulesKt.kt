/*
 * Wraps an SInt32Rules.Builder as a DSL receiver. The constructor is private, so a receiver is
 * made only through the companion invoke, and build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object SInt32RulesKt {
    @ProtoDslMarker
    class SInt32RulesDsl private constructor(@JvmField val builder: SInt32Rules.Builder) {
        companion object {
            operator fun invoke(builder: SInt32Rules.Builder): SInt32RulesDsl = SInt32RulesDsl(builder)
        }

        fun build(): SInt32Rules = builder.build()
    }
}

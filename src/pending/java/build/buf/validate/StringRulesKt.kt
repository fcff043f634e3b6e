/*
 * Wraps a StringRules.Builder as a DSL receiver. The constructor is private, so a receiver is made
 * only through the companion invoke, and build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object StringRulesKt {
    @ProtoDslMarker
    class StringRulesDsl private constructor(@JvmField val builder: StringRules.Builder) {
        companion object {
            operator fun invoke(builder: StringRules.Builder): StringRulesDsl = StringRulesDsl(builder)
        }

        fun build(): StringRules = builder.build()
    }
}

/*
 * Wraps a Violation.Builder as a DSL receiver that is made only through the companion invoke;
 * build turns the edited builder into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object ViolationKt {
    @ProtoDslMarker
    class ViolationDsl private constructor(@JvmField val builder: Violation.Builder) {
        companion object {
            operator fun invoke(builder: Violation.Builder): ViolationDsl = ViolationDsl(builder)
        }

        fun build(): Violation = builder.build()
    }
}

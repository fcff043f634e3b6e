/*
 * Wraps a Violations.Builder as a DSL receiver that is made only through the companion invoke;
 * build returns the finished Violations message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object ViolationsKt {
    @ProtoDslMarker
    class ViolationsDsl private constructor(@JvmField val builder: Violations.Builder) {
        companion object {
            operator fun invoke(builder: Violations.Builder): ViolationsDsl =
                ViolationsDsl(builder)
        }

        fun build(): Violations = builder.build()
    }
}

/*
 * Wraps a FieldConstraints builder in a DSL receiver: created by _create, handed to a caller's
 * block, then turned into a message by _build.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object FieldConstraintsKt {
  @ProtoDslMarker
  class FieldConstraintsDsl private constructor(
    private val builder: FieldConstraints.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: FieldConstraints.Builder): FieldConstraintsDsl = FieldConstraintsDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): FieldConstraints = builder.build()
  }
}

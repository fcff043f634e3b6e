/*
 * Wraps a Constraint builder in a DSL receiver with no setters, so constraint yields an empty
 * message and copy an equal one.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object ConstraintKt {
  @ProtoDslMarker
  class ConstraintDsl private constructor(
    private val builder: Constraint.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: Constraint.Builder): ConstraintDsl = ConstraintDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): Constraint = builder.build()
  }
}

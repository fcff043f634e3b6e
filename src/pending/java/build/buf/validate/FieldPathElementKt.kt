/*
 * Wraps a FieldPathElement.Builder in a DSL receiver: _create wraps a builder, the caller's block
 * changes it, and _build returns the finished message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object FieldPathElementKt {
  /**
   * ProtoDslMarker stops an inner DSL block from implicitly calling this outer receiver.
   */
  @ProtoDslMarker
  public class FieldPathElementDsl private constructor(
    private val _builder: build.buf.validate.FieldPathElement.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: build.buf.validate.FieldPathElement.Builder): FieldPathElementDsl = FieldPathElementDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): build.buf.validate.FieldPathElement = _builder.build()
  }
}

/*
 * Holds the DSL receiver for FieldPath, which has no setters of its own and only carries a builder
 * between _create and _build.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object FieldPathKt {
  @ProtoDslMarker
  public class FieldPathDsl private constructor(
    private val _builder: build.buf.validate.FieldPath.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline copy and initializer functions call this internal
       * factory.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: build.buf.validate.FieldPath.Builder): FieldPathDsl = FieldPathDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): build.buf.validate.FieldPath = _builder.build()
  }
}

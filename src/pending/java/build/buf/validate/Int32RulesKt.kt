/*
 * Int32RulesDsl holds an Int32Rules.Builder privately; one is created through _create and turned
 * into a message through _build.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object Int32RulesKt {
  @ProtoDslMarker
  public class Int32RulesDsl private constructor(
    private val _builder: build.buf.validate.Int32Rules.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: build.buf.validate.Int32Rules.Builder): Int32RulesDsl = Int32RulesDsl(builder)
    }

    /**
     * Each call builds from the builder's current state, so fields set afterward do not reach an
     * earlier result.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): build.buf.validate.Int32Rules = _builder.build()
  }
}

/*
 * Fixed32RulesDsl owns a Fixed32Rules.Builder privately; only _create can make one, and only
 * _build turns it into a message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object Fixed32RulesKt {
  @ProtoDslMarker
  public class Fixed32RulesDsl private constructor(
    private val _builder: build.buf.validate.Fixed32Rules.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: build.buf.validate.Fixed32Rules.Builder): Fixed32RulesDsl = Fixed32RulesDsl(builder)
    }

    /**
     * Calling _build turns the builder's current state into an immutable Fixed32Rules.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): build.buf.validate.Fixed32Rules = _builder.build()
  }
}

/*
 * Wraps FloatRules.Builder so that a DSL block can act on it before _build produces the message.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object FloatRulesKt {
  /**
   * ProtoDslMarker restricts nested blocks to their nearest DSL receiver.
   */
  @ProtoDslMarker
  public class FloatRulesDsl private constructor(
    private val _builder: build.buf.validate.FloatRules.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: build.buf.validate.FloatRules.Builder): FloatRulesDsl = FloatRulesDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): build.buf.validate.FloatRules = _builder.build()
  }
}

/*
 * Same builder wrapper as for the 32-bit rules, here around Fixed64Rules.Builder, and reachable
 * only through _create and _build.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object Fixed64RulesKt {
  @ProtoDslMarker
  public class Fixed64RulesDsl private constructor(
    private val _builder: build.buf.validate.Fixed64Rules.Builder
  ) {
    /**
     * The constructor is private, so the inline helpers must go through this companion factory.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: build.buf.validate.Fixed64Rules.Builder): Fixed64RulesDsl = Fixed64RulesDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): build.buf.validate.Fixed64Rules = _builder.build()
  }
}

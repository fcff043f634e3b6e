/*
 * Wraps an EnumRules builder in a DSL receiver; the builder is private, so only _build reads its
 * state.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object EnumRulesKt {
  @ProtoDslMarker
  class EnumRulesDsl private constructor(
    private val builder: EnumRules.Builder
  ) {
    companion object {
      /**
       * Exposed to inline callers via PublishedApi.
       */
      @kotlin.PublishedApi
      internal fun _create(builder: EnumRules.Builder): EnumRulesDsl = EnumRulesDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): EnumRules = builder.build()
  }
}

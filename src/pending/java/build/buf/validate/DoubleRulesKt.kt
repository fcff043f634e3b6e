/*
 * Wraps a DoubleRules builder in a DSL receiver; _create and _build are the only ways in and out.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object DoubleRulesKt {
  @ProtoDslMarker
  class DoubleRulesDsl private constructor(
    private val builder: DoubleRules.Builder
  ) {
    companion object {
      /**
       * Internal but PublishedApi, for inline callers.
       */
      @kotlin.PublishedApi
      internal fun _create(builder: DoubleRules.Builder): DoubleRulesDsl = DoubleRulesDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): DoubleRules = builder.build()
  }
}

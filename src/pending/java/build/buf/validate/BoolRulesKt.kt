/*
 * Wraps a BoolRules builder in a DSL receiver; the private constructor routes all creation through
 * _create.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object BoolRulesKt {
  @ProtoDslMarker
  class BoolRulesDsl private constructor(
    private val builder: BoolRules.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: BoolRules.Builder): BoolRulesDsl = BoolRulesDsl(builder)
    }

    /**
     * Called once, after the caller's block runs.
     */
    @kotlin.PublishedApi
    internal fun _build(): BoolRules = builder.build()
  }
}

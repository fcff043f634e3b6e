/*
 * Wraps a DurationRules builder in a DSL receiver whose private constructor leaves _create as the
 * only factory.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object DurationRulesKt {
  /**
   * ProtoDslMarker limits implicit receivers inside nested DSL blocks.
   */
  @ProtoDslMarker
  class DurationRulesDsl private constructor(
    private val builder: DurationRules.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: DurationRules.Builder): DurationRulesDsl = DurationRulesDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): DurationRules = builder.build()
  }
}

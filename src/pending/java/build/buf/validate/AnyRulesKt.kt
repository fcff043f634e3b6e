/*
 * Wraps an AnyRules builder as a setter-free DSL receiver whose only job is building it.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object AnyRulesKt {
  @ProtoDslMarker
  class AnyRulesDsl private constructor(
    private val builder: AnyRules.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets inline anyRules and copy call this.
       */
      @kotlin.PublishedApi
      internal fun _create(builder: AnyRules.Builder): AnyRulesDsl = AnyRulesDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): AnyRules = builder.build()
  }
}

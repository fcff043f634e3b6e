/*
 * Wraps a BytesRules builder; bytesRules starts from newBuilder and copy from toBuilder, and both
 * end in _build.
 */
package build.buf.validate

import com.google.protobuf.kotlin.ProtoDslMarker

object BytesRulesKt {
  /**
   * ProtoDslMarker blocks implicit access to outer DSL receivers.
   */
  @ProtoDslMarker
  class BytesRulesDsl private constructor(
    private val builder: BytesRules.Builder
  ) {
    companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: BytesRules.Builder): BytesRulesDsl = BytesRulesDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): BytesRules = builder.build()
  }
}

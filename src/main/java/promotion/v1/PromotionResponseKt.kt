/*
 * Provides DSL wrappers around the PromotionResponse builder and its nested Success and Error
 * builders, each following the same cycle: _create wraps a builder, the caller's block runs
 * against the wrapper, and _build returns the built message. success and error start from empty
 * builders. None of the three wrappers exposes a property, so a block has nothing to assign and
 * the message keeps whatever fields its starting builder held.
 */
package promotion.v1

public object PromotionResponseKt {
  /**
   * Example: success { } returns a Success equal to the default instance, since the block cannot
   * set any field.
   */
  @kotlin.jvm.JvmName("_initializesuccess")
  public inline fun success(block: PromotionResponseKt.SuccessKt.Dsl.() -> kotlin.Unit): promotion.v1.Promotion.PromotionResponse.Success =
    PromotionResponseKt.SuccessKt.Dsl._create(promotion.v1.Promotion.PromotionResponse.Success.newBuilder()).apply { block() }._build()
  public object SuccessKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: promotion.v1.Promotion.PromotionResponse.Success.Builder
    ) {
      public companion object {
        /**
         * PublishedApi lets the public inline success function reach this internal factory, while
         * JvmSynthetic keeps it out of Java callers' view.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: promotion.v1.Promotion.PromotionResponse.Success.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): promotion.v1.Promotion.PromotionResponse.Success = _builder.build()
    }
  }

  @kotlin.jvm.JvmName("_initializeerror")
  public inline fun error(block: PromotionResponseKt.ErrorKt.Dsl.() -> kotlin.Unit): promotion.v1.Promotion.PromotionResponse.Error =
    PromotionResponseKt.ErrorKt.Dsl._create(promotion.v1.Promotion.PromotionResponse.Error.newBuilder()).apply { block() }._build()
  public object ErrorKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: promotion.v1.Promotion.PromotionResponse.Error.Builder
    ) {
      public companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: promotion.v1.Promotion.PromotionResponse.Error.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): promotion.v1.Promotion.PromotionResponse.Error = _builder.build()
    }
  }

  /**
   * Backs both promotionResponse and PromotionResponse.copy, and its private constructor forces
   * all construction through _create.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class PromotionResponseDsl private constructor(
    private val _builder: promotion.v1.Promotion.PromotionResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: promotion.v1.Promotion.PromotionResponse.Builder): PromotionResponseDsl =
          PromotionResponseDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): promotion.v1.Promotion.PromotionResponse = _builder.build()
  }
}

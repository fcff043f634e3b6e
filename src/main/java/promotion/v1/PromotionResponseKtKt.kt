/*
 * Adds copy for PromotionResponse and its Success and Error messages, the promotionResponse entry
 * point, and null-returning accessors for the two nested messages. Each copy seeds a DSL with
 * toBuilder of the receiver and builds a new message, leaving the receiver as it was. The JvmName
 * sets the Java class that holds these top-level functions.
 */
@file:kotlin.jvm.JvmName("PromotionResponseKtKt")

package promotion.v1

public inline fun promotion.v1.Promotion.PromotionResponse.copy(block: PromotionResponseKt.PromotionResponseDsl.() -> kotlin.Unit):
    promotion.v1.Promotion.PromotionResponse =
  PromotionResponseKt.PromotionResponseDsl._create(this.toBuilder()).apply { block() }._build()
public inline fun promotion.v1.Promotion.PromotionResponse.Success.copy(block: PromotionResponseKt.SuccessKt.Dsl.() -> kotlin.Unit):
    promotion.v1.Promotion.PromotionResponse.Success =
  PromotionResponseKt.SuccessKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public inline fun promotion.v1.Promotion.PromotionResponse.Error.copy(block: PromotionResponseKt.ErrorKt.Dsl.() -> kotlin.Unit):
    promotion.v1.Promotion.PromotionResponse.Error =
  PromotionResponseKt.ErrorKt.Dsl._create(this.toBuilder()).apply { block() }._build()

@kotlin.jvm.JvmName("_initializepromotionResponse")
public inline fun promotionResponse(block: PromotionResponseKt.PromotionResponseDsl.() -> kotlin.Unit):
    promotion.v1.Promotion.PromotionResponse =
  PromotionResponseKt.PromotionResponseDsl._create(promotion.v1.Promotion.PromotionResponse.newBuilder()).apply { block() }._build()

/**
 * hasError separates an unset field from one holding the default Error, which getError alone
 * returns in both cases.
 */
public val promotion.v1.Promotion.PromotionResponseOrBuilder.errorOrNull:
    promotion.v1.Promotion.PromotionResponse.Error?
  get() = if (hasError()) getError() else null

public val promotion.v1.Promotion.PromotionResponseOrBuilder.successOrNull:
    promotion.v1.Promotion.PromotionResponse.Success?
  get() = if (hasSuccess()) getSuccess() else null

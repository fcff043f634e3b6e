/*
 * Builds and copies PromotionRequest messages through a Kotlin DSL whose properties read and write
 * a protobuf builder. promotionRequest and copy share one path: _create wraps a builder, the
 * caller's block assigns properties, and _build returns the immutable message. Only the starting
 * builder differs: it is empty for promotionRequest and comes from toBuilder for copy.
 */
package promotion.v1

/**
 * Example: promotionRequest { globalUserId = 42L } yields a message with globalUserId 42 and every
 * other field at its protobuf default, such as an empty phone.
 */
@kotlin.jvm.JvmName("_initializepromotionRequest")
public inline fun promotionRequest(block: PromotionRequestKt.PromotionRequestDsl.() -> kotlin.Unit): promotion.v1.Promotion.PromotionRequest =
  PromotionRequestKt.PromotionRequestDsl._create(promotion.v1.Promotion.PromotionRequest.newBuilder()).apply { block() }._build()
public object PromotionRequestKt {
  // Wraps exactly one builder, and each assignment mutates it in place, so setting a field twice
  // keeps the last value.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class PromotionRequestDsl private constructor(
    private val _builder: promotion.v1.Promotion.PromotionRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: promotion.v1.Promotion.PromotionRequest.Builder): PromotionRequestDsl = PromotionRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): promotion.v1.Promotion.PromotionRequest = _builder.build()

     public var phone: kotlin.String
      @JvmName("getPhone")
      get() = _builder.getPhone()
      @JvmName("setPhone")
      set(value) {
        _builder.setPhone(value)
      }

     public var env: promotion.v1.Promotion.PromotionRequest.ENV
      @JvmName("getEnv")
      get() = _builder.getEnv()
      @JvmName("setEnv")
      set(value) {
        _builder.setEnv(value)
      }

     public var locale: promotion.v1.Promotion.PromotionRequest.LOCALE
      @JvmName("getLocale")
      get() = _builder.getLocale()
      @JvmName("setLocale")
      set(value) {
        _builder.setLocale(value)
      }

     public var globalUserId: kotlin.Long
      @JvmName("getGlobalUserId")
      get() = _builder.getGlobalUserId()
      @JvmName("setGlobalUserId")
      set(value) {
        _builder.setGlobalUserId(value)
      }

     /**
      * On an unset origin this returns the default LatLng, not null; originOrNull tells the two
      * cases apart.
      */
     public var origin: com.google.type.LatLng
      @JvmName("getOrigin")
      get() = _builder.getOrigin()
      @JvmName("setOrigin")
      set(value) {
        _builder.setOrigin(value)
      }

     public var userSessionToken: kotlin.String
      @JvmName("getUserSessionToken")
      get() = _builder.getUserSessionToken()
      @JvmName("setUserSessionToken")
      set(value) {
        _builder.setUserSessionToken(value)
      }

     public var employeeUuid: kotlin.String
      @JvmName("getEmployeeUuid")
      get() = _builder.getEmployeeUuid()
      @JvmName("setEmployeeUuid")
      set(value) {
        _builder.setEmployeeUuid(value)
      }
  }
}
/**
 * Leaves the receiver unchanged, and fields the block does not assign keep the receiver's values
 * because the builder starts from toBuilder.
 */
public inline fun promotion.v1.Promotion.PromotionRequest.copy(block: PromotionRequestKt.PromotionRequestDsl.() -> kotlin.Unit): promotion.v1.Promotion.PromotionRequest =
  PromotionRequestKt.PromotionRequestDsl._create(this.toBuilder()).apply { block() }._build()
public val promotion.v1.Promotion.PromotionRequestOrBuilder.originOrNull: com.google.type.LatLng?
  get() = if (hasOrigin()) getOrigin() else null

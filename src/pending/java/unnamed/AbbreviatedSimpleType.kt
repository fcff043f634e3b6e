/*
 * Wraps a delegate type together with an abbreviation type. Both fields are fixed, so every
 * transforming method returns a new instance. Attribute changes apply only to the delegate and
 * keep the abbreviation unchanged. Nullability changes and refinement apply to both types, which
 * keeps their nullability matched. refine, replaceAttributes and makeNullableAs only forward to
 * refineTypes, withAttributes and withNullability.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

class AbbreviatedSimpleType : DelegatingSimpleType {
  @JvmField val delegate: RenderableKotlinType
  @JvmField val abbreviation: RenderableKotlinType

  constructor(delegate: RenderableKotlinType, abbreviation: RenderableKotlinType) {
    this.delegate = delegate
    this.abbreviation = abbreviation
  }

  fun getDelegateType(): RenderableKotlinType = getDelegate()

  override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): KotlinType = refineTypes(kotlinTypeRefiner)

  override fun replaceAttributes(newAttributes: TypeAttributes): KotlinType = withAttributes(newAttributes)

  override fun makeNullableAs(nullable: Boolean): RenderableKotlinType = withNullability(nullable)

  override fun withAttributes(newAttributes: TypeAttributes): RenderableKotlinType = 
      AbbreviatedSimpleType(getDelegate().withAttributes(newAttributes), abbreviation)

  override fun getDelegate(): RenderableKotlinType = delegate

  fun getAbbreviation(): RenderableKotlinType = abbreviation

  override fun withNullability(nullable: Boolean): AbbreviatedSimpleType = 
      AbbreviatedSimpleType(
          getDelegate().makeNullableAs(nullable),
          abbreviation.makeNullableAs(nullable)
      )

  /**
   * The casts require the refiner to return a RenderableKotlinType for each input; any other
   * result throws ClassCastException.
   */
  override fun refineTypes(kotlinTypeRefiner: KotlinTypeRefiner): AbbreviatedSimpleType = 
      AbbreviatedSimpleType(
          kotlinTypeRefiner.refineType(getDelegate()) as RenderableKotlinType,
          kotlinTypeRefiner.refineType(abbreviation) as RenderableKotlinType
      )

  override fun replaceDelegate(delegate: RenderableKotlinType): AbbreviatedSimpleType = 
      AbbreviatedSimpleType(delegate, abbreviation)
}

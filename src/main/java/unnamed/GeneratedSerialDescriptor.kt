/*
 * Describes a serializable class using the element lists gathered by a
 * ClassSerialDescriptorBuilder, which the constructor copies into arrays indexed by element
 * position. Lookups by index read those arrays directly, and lookups by name go through a map
 * built once from the names. Equality compares descriptors by structure rather than by identity,
 * and the hash code is cached after its first use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.CachedNames
import kotlinx.serialization.internal.compactArray
import kotlinx.serialization.internal.hashCodeImpl

@OptIn(ExperimentalSerializationApi::class)
internal class GeneratedSerialDescriptor(
  override val serialName: String,
  override val kind: SerialKind,
  override val elementsCount: Int,
  typeParameters: List<SerialDescriptor>,
  builder: ClassSerialDescriptorBuilder
) : SerialDescriptor, CachedNames {
  override val annotations: List<Annotation> = builder.annotations

  override val serialNames: Set<String> = builder.elementNames.toHashSet()
  /**
   * Names, descriptors, annotations and optionality are parallel arrays: position i in each
   * describes the same element, so the builder's lists must share one length and order.
   */
  private val elementNames: Array<String> = builder.elementNames.toTypedArray()
  private val elementDescriptors: Array<SerialDescriptor> = builder.elementDescriptors.compactArray()
  private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
  private val elementOptional: BooleanArray = builder.elementOptionality.toBooleanArray()

  /**
   * If a name occurs twice, associate keeps the later index; for example, names a, b, a map a to
   * 2.
   */
  private val elementIndices: Map<String, Int> =
    elementNames.withIndex().associate { it.value to it.index }

  override fun getElementIndex(name: String): Int {
    // A name that was never declared returns CompositeDecoder.UNKNOWN_NAME instead of throwing.
    return elementIndices.getOrElse(name) { CompositeDecoder.UNKNOWN_NAME }
  }

  /**
   * These getters do no range check of their own, so an index outside the arrays throws
   * ArrayIndexOutOfBoundsException.
   */
  override fun getElementName(index: Int): String = elementNames[index]
  override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

  override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

  override fun isElementOptional(index: Int): Boolean = elementOptional[index]

  private val typeParameterDescriptors: Array<SerialDescriptor> = typeParameters.compactArray()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GeneratedSerialDescriptor) return false
    if (this.serialName != other.serialName) return false
    if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
    if (elementsCount != other.elementsCount) return false

    // Elements are matched by position on their descriptors' serialName and kind only, so element
    // names, annotations and optionality do not take part.
    for (i in 0 until elementsCount) {
      if (this.getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
      if (this.getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
    }
    return true
  }

  /**
   * The hash is computed on the first hashCode call and reused afterwards.
   */
  private val hashCodeValue: Int by lazy { computeHashCode() }

  private fun computeHashCode(): Int {
    return hashCodeImpl(typeParameterDescriptors)
  }

  override fun hashCode(): Int = hashCodeValue

  /**
   * A descriptor named Point with Int elements x and y prints as Point(x: kotlin.Int, y:
   * kotlin.Int).
   */
  override fun toString(): String = (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
    getElementName(it) + ": " + getElementDescriptor(it).serialName
  }
}

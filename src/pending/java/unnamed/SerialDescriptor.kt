/*
 * Describes a serializable type by name, kind and flags, and its elements by index. isNullable,
 * annotations and isInline default to false, empty and false.
 */
package unnamed

import java.lang.annotation.Annotation

interface SerialDescriptor {

    val serialName: String

    val kind: SerialKind

    val isNullable: Boolean get() = false

    val annotations: List<Annotation> get() = emptyList()

    val isInline: Boolean get() = false

    val elementsCount: Int

    fun getElementName(index: Int): String

    fun getElementIndex(name: String): Int

    fun getElementAnnotations(index: Int): List<Annotation>

    fun getElementDescriptor(index: Int): SerialDescriptor

    fun isElementOptional(index: Int): Boolean
}

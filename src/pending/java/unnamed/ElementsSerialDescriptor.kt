/*
 * Describes an enum as an ENUM-kind serial descriptor in which each element has its own
 * OBJECT-kind descriptor. Equality and hashing rest only on the serial name and the element names,
 * so this descriptor can equal any ENUM descriptor with the same name and the same names in the
 * same order.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.cachedSerialNames

internal class ElementsSerialDescriptor(name: String, elementsCount: Int) :
    PluginGeneratedSerialDescriptor(name, null, elementsCount) {

    override val kind: SerialKind = SerialKind.ENUM

    /**
     * The array is built lazily, at first use, because getElementName must already return each
     * element's name. Each descriptor is named "<serialName>.<element>", so element RED of "Color"
     * becomes "Color.RED".
     */
    private val elementDescriptors: Array<kotlinx.serialization.descriptors.SerialDescriptor> by lazy {
        Array(elementsCount) { i -> buildSerialDescriptor(name + '.' + getElementName(i), StructureKind.OBJECT) }
    }

    override fun getElementDescriptor(index: Int): kotlinx.serialization.descriptors.SerialDescriptor {
        return elementDescriptors[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is kotlinx.serialization.descriptors.SerialDescriptor) return false

        val that = other

        // The kind is compared by reference against the ENUM singleton, and any other kind ends
        // the check at once.
        if (that.kind !== SerialKind.ENUM) return false
        if (serialName != that.serialName) return false
        return cachedSerialNames() == that.cachedSerialNames()
    }

    override fun hashCode(): Int {
        val result = serialName.hashCode()
        var elementsHash = 1
        // The names are folded in order, so two enums that list the same names in a different
        // order hash differently.
        elementNames.forEach {
            elementsHash = 31 * elementsHash + it.hashCode()
        }
        return result * 31 + elementsHash
    }

    override fun toString(): String {
        return elementNames.joinToString(prefix = "$serialName(", separator = ", ", postfix = ")")
    }
}

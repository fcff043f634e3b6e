/*
 * Wraps a descriptor to mark it nullable and delegates everything else to the original; the serial
 * name gets a trailing "?", and equality and hash depend only on the wrapped descriptor.
 */
package unnamed

import kotlinx.serialization.internal.cachedSerialNames

internal class NullableSerialDescriptor(val original: SerialDescriptor) : SerialDescriptor by original, CachedNames {

    override val isNullable: Boolean get() = true

    override val serialName: String = original.serialName + "?"

    override val serialNames: Set<String> = original.cachedSerialNames()

    override fun hashCode(): Int = original.hashCode() * 31

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NullableSerialDescriptor) return false

        if (original != other.original) return false

        return true
    }

    override fun toString(): String = "$original?"
}

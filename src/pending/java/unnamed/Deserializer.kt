/*
 * Contract for reading a T from a decoder, paired with a descriptor.
 */
package unnamed

interface Deserializer<T> {
    fun deserialize(decoder: lo0): T

    val descriptor: G03
}

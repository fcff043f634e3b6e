/*
 * Interface for types that expose a serializersModule property.
 */
package unnamed

interface SerializersModuleHolder {
    val serializersModule: i13
}

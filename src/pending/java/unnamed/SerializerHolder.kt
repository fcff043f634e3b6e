/*
 * Wraps one nullable Serializer, so an absent serializer can be stored or passed.
 */
package unnamed

internal class SerializerHolder<T>(val serializer: Serializer<T>?)

/*
 * Marker interface: a StateProvider of T with no members of its own.
 */
package unnamed

interface TypedTarget<T> : StateProvider<T>

/*
 * A DataFlow subtype that declares no members of its own.
 */
package unnamed

interface TaggedDataFlow<T> : DataFlow<T>

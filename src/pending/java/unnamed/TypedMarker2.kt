/*
 * Declares a marker interface with two non-null type parameters, extending TypeMarker.
 */
package unnamed

interface TypedMarker2<P : Any, Q : Any> : TypeMarker

/*
 * Sealed base type with no members; the compiler limits its direct subclasses to this package and
 * module.
 */
package unnamed

sealed class AbstractBase2

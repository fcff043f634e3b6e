/*
 * Declares an empty sealed root type whose subclasses must share this package and module.
 */
package unnamed

sealed class AbstractBase

/*
 * Holds a suspending block that runs with a BlockScope receiver and maps T to R.
 */
package unnamed

class BlockHolder<T, R>(val block: suspend BlockScope<T, R>.(T) -> R)

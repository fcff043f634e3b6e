/*
 * Attaches suspend blocks returning R to a CollectableSource, which passes values, or to a
 * OnceSource.
 */
package unnamed

interface SourceCollector<R> {
    fun <Q> CollectableSource<out Q>.collectSource(block: suspend (value: Q) -> R)
    fun OnceSource.collectOnce(block: suspend () -> R)
}

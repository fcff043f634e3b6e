package unnamed

import io.reactivex.rxjava3.functions.Function5

/**
 * Rx combiner of five latest values (combineLatest/zip), written with [combine]; the same as
 * Combiner4 for five sources.
 */
fun interface Combiner5<T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> : Function5<T1, T2, T3, T4, T5, R> {
    fun combine(t1: T1, t2: T2, t3: T3, t4: T4, t5: T5): R

    override fun apply(t1: T1, t2: T2, t3: T3, t4: T4, t5: T5): R = combine(t1, t2, t3, t4, t5)
}

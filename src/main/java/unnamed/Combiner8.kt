package unnamed

import io.reactivex.rxjava3.functions.Function8

/**
 * Rx combiner of eight latest values (combineLatest/zip), written with [combine]; the same as
 * Combiner5 for eight sources.
 */
fun interface Combiner8<T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, R : Any> : Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
    fun combine(t1: T1, t2: T2, t3: T3, t4: T4, t5: T5, t6: T6, t7: T7, t8: T8): R

    override fun apply(t1: T1, t2: T2, t3: T3, t4: T4, t5: T5, t6: T6, t7: T7, t8: T8): R =
        combine(t1, t2, t3, t4, t5, t6, t7, t8)
}

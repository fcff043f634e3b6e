package unnamed

import io.reactivex.rxjava3.functions.Function4

/**
 * Combines the latest values of four streams into one (the combiner of combineLatest); an object
 * written as a Combiner4 can be passed wherever RxJava asks for a Function4.
 */
fun interface Combiner4<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> : Function4<T1, T2, T3, T4, R> {
    fun combine(t1: T1, t2: T2, t3: T3, t4: T4): R

    override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R = combine(t1, t2, t3, t4)
}

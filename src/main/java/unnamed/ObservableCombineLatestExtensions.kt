package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

/**
 * This stream combined with [flow1]: a [Pair] of the latest items once both have emitted, and again
 * whenever either emits (as [ObservableCombineLatest.combineLatest]).
 */
fun <T : Any, A : Any> Observable<T>.combineLatest(flow1: ObservableSource<A>): Observable<Pair<T, A>> =
    ObservableCombineLatest.combineLatest(this, flow1)

/**
 * This stream combined with [flow1] and [flow2]: a [Triple] of the latest items once all three have
 * emitted, and again whenever any of them emits.
 */
fun <T : Any, A : Any, B : Any> Observable<T>.combineLatestTriple(
    flow1: ObservableSource<A>,
    flow2: ObservableSource<B>,
): Observable<Triple<T, A, B>> =
    ObservableCombineLatest.combineLatest(this, flow1, flow2)

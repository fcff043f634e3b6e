/*
 * Two methods do the work, each wrapping Observable.combineLatest with a function that builds a
 * Pair or Triple; every other method forwards to one of them, so all behave alike. The Any bounds
 * keep null items out, as RxJava requires. If any source completes before its first item, the
 * result completes without emitting, and an error from any source ends it.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3

/**
 * Combines the latest items of two or three streams into a [Pair] or [Triple]: each emits once
 * every source has emitted, and again whenever any source emits.
 */
object ObservableCombineLatest {

    /**
     * Example: first emits 1, second emits "a" gives (1, "a"); first then emits 2 gives (2, "a").
     */
    @JvmStatic
    fun <A : Any, B : Any> combineLatest(
        first: ObservableSource<A>,
        second: ObservableSource<B>
    ): Observable<Pair<A, B>> =
        Observable.combineLatest(first, second, BiFunction { a: A, b: B -> Pair(a, b) })

    /**
     * Items sent before all three have emitted collapse to the latest: first 1 then 2, second "a",
     * third true gives only (2, "a", true).
     */
    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatest(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>
    ): Observable<Triple<A, B, C>> =
        Observable.combineLatest(first, second, third, Function3 { a: A, b: B, c: C -> Triple(a, b, c) })

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatest3(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>
    ): Observable<Triple<A, B, C>> = combineLatest(first, second, third)

    /**
     * This and the next three are two-source aliases of combineLatest above.
     */
    @JvmStatic
    fun <A : Any, B : Any> combine(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combineLatest(first, second)

    @JvmStatic
    fun <A : Any, B : Any> combinePair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combineLatest(first, second)

    @JvmStatic
    fun <A : Any, B : Any> combineLatestPair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combineLatest(first, second)

    @JvmStatic
    fun <A : Any, B : Any> pairs(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combineLatest(first, second)

    /**
     * This and the next two forward to the three-source combineLatest, as combineLatest3 does.
     */
    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineTriple(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>
    ): Observable<Triple<A, B, C>> = combineLatest(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatestTriple(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>
    ): Observable<Triple<A, B, C>> = combineLatest(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> triples(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>
    ): Observable<Triple<A, B, C>> = combineLatest(first, second, third)
}

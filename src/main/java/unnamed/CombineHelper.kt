/*
 * Every public name here ends in one of the two combine overloads, the only places that call
 * Observable.combineLatest, so the Pair or Triple built there is what all callers get. @JvmStatic
 * lets Java code call each function and read instance and combiner as statics, and both return
 * this same object. Values must be non-null, as the Any bounds require. Under RxJava's rules, an
 * error from any source ends the combined stream, and a source that completes without emitting
 * ends it at once.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3

/**
 * Joins the latest values of two or three streams into a Pair or a Triple (RxJava combineLatest): nothing is
 * emitted until every source has emitted once, then every new value of any source emits the tuple again.
 * The several names are the ones the callers use; all of them do the same.
 */
object CombineHelper {

    /** The helper itself, for callers that reach it through `CombineHelper.instance`. */
    @JvmStatic
    val instance: CombineHelper
        get() = this

    /** The helper itself, for callers that reach it through `CombineHelper.combiner`. */
    @JvmStatic
    val combiner: CombineHelper
        get() = this

    /**
     * The tuple follows argument order. If first emits 1 and second then emits "a", the result is
     * (1, "a"). A later 2 from first gives (2, "a"), reusing second's last value.
     */
    @JvmStatic
    fun <A : Any, B : Any> combine(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        Observable.combineLatest(first, second, BiFunction { a: A, b: B -> Pair(a, b) })

    /**
     * The typed Function3 lambda selects the three-source combineLatest overload, and the Triple
     * keeps first, second and third in that order.
     */
    @JvmStatic
    fun <A : Any, B : Any, C : Any> combine(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> =
        Observable.combineLatest(first, second, third, Function3 { a: A, b: B, c: C -> Triple(a, b, c) })

    /**
     * Forwards to the two-source combine, as combinePair, combineLatestPair and combineToPair do,
     * so any change to combine reaches all of them.
     */
    @JvmStatic
    fun <A : Any, B : Any> combineLatest(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combine(first, second)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatest(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any> combinePair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combine(first, second)

    @JvmStatic
    fun <A : Any, B : Any> combineLatestPair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combine(first, second)

    @JvmStatic
    fun <A : Any, B : Any> combineToPair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        combine(first, second)

    /**
     * Forwards to the three-source combine, as every three-argument name below does.
     */
    @JvmStatic
    fun <A : Any, B : Any, C : Any> combine3(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatest3(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineTriple(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatestTriple(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineToTriple(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineThree(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineWith(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = combine(first, second, third)
}

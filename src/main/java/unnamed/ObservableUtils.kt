package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction

/**
 * The order-flow files' stream helpers. The combine family (latest values of every source, as a
 * Pair or Triple) is this tree's [CombineHelper]; this object adds the two other joins its callers
 * use: [withLatestFrom] (each value of the first stream with the latest of the second) and
 * [zipPair] (values paired one by one).
 */
object ObservableUtils {

    /** Each value of [source] with the latest value of [other]; values before [other] emits are dropped. */
    @JvmStatic
    fun <A : Any, B : Any> withLatestFrom(source: Observable<A>, other: ObservableSource<B>): Observable<Pair<A, B>> =
        source.withLatestFrom(other, BiFunction { a: A, b: B -> Pair(a, b) })

    /** The n-th values of both streams, paired. */
    @JvmStatic
    fun <A : Any, B : Any> zipPair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        Observable.zip(first, second, BiFunction { a: A, b: B -> Pair(a, b) })

    @JvmStatic
    fun <A : Any, B : Any> combine(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        CombineHelper.combine(first, second)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combine(
        first: ObservableSource<A>, second: ObservableSource<B>, third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = CombineHelper.combineTriple(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any> combineLatest(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        CombineHelper.combineLatest(first, second)

    @JvmStatic
    fun <A : Any, B : Any> combineToPair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        CombineHelper.combineToPair(first, second)

    @JvmStatic
    fun <A : Any, B : Any> combineLatestPair(first: ObservableSource<A>, second: ObservableSource<B>): Observable<Pair<A, B>> =
        CombineHelper.combineLatestPair(first, second)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineToTriple(
        first: ObservableSource<A>, second: ObservableSource<B>, third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = CombineHelper.combineToTriple(first, second, third)

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatestTriple(
        first: ObservableSource<A>, second: ObservableSource<B>, third: ObservableSource<C>,
    ): Observable<Triple<A, B, C>> = CombineHelper.combineLatestTriple(first, second, third)
}

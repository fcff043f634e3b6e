package unnamed

import io.reactivex.rxjava3.core.Observable

/**
 * Small helpers that join Rx streams into pairs and triples: combineLatest (and its other name
 * latestPairs) emits whenever any source emits once all have emitted; withLatestFrom emits on the
 * first source only, paired with the latest value of the second.
 */
object ObservableCombiner {

    @JvmStatic
    fun <A : Any, B : Any> combineLatest(a: Observable<A>, b: Observable<B>): Observable<Pair<A, B>> =
        Observable.combineLatest(a, b) { first, second -> Pair(first, second) }

    @JvmStatic
    fun <A : Any, B : Any, C : Any> combineLatest(
        a: Observable<A>,
        b: Observable<B>,
        c: Observable<C>,
    ): Observable<Triple<A, B, C>> =
        Observable.combineLatest(a, b, c) { first, second, third -> Triple(first, second, third) }

    @JvmStatic
    fun <A : Any, B : Any> latestPairs(a: Observable<A>, b: Observable<B>): Observable<Pair<A, B>> =
        combineLatest(a, b)

    @JvmStatic
    fun <A : Any, B : Any> withLatestFrom(source: Observable<A>, other: Observable<B>): Observable<Pair<A, B>> =
        source.withLatestFrom(other) { first, second -> Pair(first, second) }
}

/** This stream's latest value paired with [other]'s (combineLatest), as LiveData's combineWith pairs them. */
fun <A : Any, B : Any> Observable<A>.combineWith(other: Observable<B>): Observable<Pair<A, B>> =
    ObservableCombiner.combineLatest(this, other)

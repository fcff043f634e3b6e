package unnamed

/** A source of values a flatMap or switchMap step returns: RxJava's ObservableSource under the name these helpers give it. */
typealias ReactiveSource<T> = io.reactivex.rxjava3.core.ObservableSource<T>

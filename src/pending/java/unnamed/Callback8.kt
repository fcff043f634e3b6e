package unnamed

/** A callback of eight arguments with a result (a combiner passed where a Kotlin function is taken). */
typealias Callback8<T1, T2, T3, T4, T5, T6, T7, T8, R> = (T1, T2, T3, T4, T5, T6, T7, T8) -> R

package unnamed

/** A callback of seven arguments with a result (a combiner passed where a Kotlin function is taken). */
typealias Callback7<T1, T2, T3, T4, T5, T6, T7, R> = (T1, T2, T3, T4, T5, T6, T7) -> R

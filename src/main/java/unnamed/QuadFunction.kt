/*
 * Declares a four-argument function type, callable with invoke syntax, built on Kotlin's
 * FunctionBase.
 */
package unnamed

import kotlin.jvm.internal.FunctionBase

interface QuadFunction<in P1, in P2, in P3, in P4, out R> : FunctionBase<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}

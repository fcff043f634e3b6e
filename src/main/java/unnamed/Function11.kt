/*
 * A function type of eleven separately typed arguments returning R; the invoke operator permits
 * plain call syntax.
 */
package unnamed

import kotlin.jvm.internal.FunctionBase

public interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> : FunctionBase<R> {
    public operator fun invoke(
        arg1: P1,
        arg2: P2,
        arg3: P3,
        arg4: P4,
        arg5: P5,
        arg6: P6,
        arg7: P7,
        arg8: P8,
        arg9: P9,
        arg10: P10,
        arg11: P11
    ): R
}

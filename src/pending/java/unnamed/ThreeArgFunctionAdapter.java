/*
 * Shared adapter with no state that forwards three arguments unchanged to the FunctionsKt accessor
 * and returns its result.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt;

public class ThreeArgFunctionAdapter implements TriFunction {
    public static final ThreeArgFunctionAdapter INSTANCE = new ThreeArgFunctionAdapter();

    @Override
    public Object invoke(Object p0, Object p1, Object p2) {
        return FunctionsKt.accessor$FunctionsKt$lambda7(p0, p1, p2);
    }
}

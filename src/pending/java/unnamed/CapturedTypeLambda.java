/*
 * Wraps a TypeArgument as a no-argument Kotlin function. Each invoke passes it to a lambda
 * accessor in CapturedTypeConstructorKt and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructorKt;

public class CapturedTypeLambda implements Function0 {
    public final TypeArgument capturedType;

    public CapturedTypeLambda(TypeArgument capturedType) {
        this.capturedType = capturedType;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CapturedTypeConstructorKt.accessor$CapturedTypeConstructorKt$lambda0(this.capturedType);
    }
}

/*
 * A stateless one-argument Kotlin function, shared as INSTANCE, that casts its argument to
 * KotlinType and returns TypeUtilsKt.accessor$TypeUtilsKt$lambda0 of it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt;

public class TypeUtilsLambdaFunction implements Function1 {
    public static final TypeUtilsLambdaFunction INSTANCE = new TypeUtilsLambdaFunction();

    public TypeUtilsLambdaFunction() {
    }

    @Override
    public Object invoke(Object kotlinType) {
        return TypeUtilsKt.accessor$TypeUtilsKt$lambda0((KotlinType) kotlinType);
    }
}

/*
 * Function1 bound to a string key. Invoke casts its argument to the nested a.a_2.a_3 type and
 * returns the lambda4 accessor result for the key and that argument.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class PredefinedEnhancementLambda2 implements Function1 {
    public final java.lang.String key;

    public PredefinedEnhancementLambda2(java.lang.String key) {
        this.key = key;
    }

    @Override
    public java.lang.Object invoke(java.lang.Object p1) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda4(key,
                (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) p1);
    }
}

/*
 * Function1 that keeps a name string and, on invoke, casts its argument to the nested enhancement
 * type and passes both to the PredefinedEnhancementInfoKt accessor, returning its result; other
 * argument types throw ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class EnhancementInfoMapper2 implements Function1 {
    public final String name;

    public EnhancementInfoMapper2(String name) {
        this.name = name;
    }

    @Override
    public Object invoke(Object arg) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda7 (this.name,
                (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) arg);
    }
}

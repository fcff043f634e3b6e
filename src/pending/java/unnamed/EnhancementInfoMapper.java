/*
 * Function1 adapter that keeps a prefix string and, on invoke, casts its argument and passes both
 * to a static accessor. An argument of the wrong type fails with ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class EnhancementInfoMapper implements Function1 {

    public final String prefix;

    public EnhancementInfoMapper(String prefix){
        this.prefix = prefix;
    }

    @Override
    public Object invoke(Object p1) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda29(prefix, (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) p1);
    }
}

/*
 * Adapts a captured string into a one-argument function. invoke casts its argument and forwards
 * it, together with the string, to a static accessor in PredefinedEnhancementInfoKt and returns
 * that result. An argument of the wrong type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class EnhancementInfoInvoker implements Function1 {
    public final String name;

    public EnhancementInfoInvoker(String str) {
        this.name = str;
    }

    @Override
    public Object invoke(Object o) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda17(this.name,
                (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) o);
    }
}

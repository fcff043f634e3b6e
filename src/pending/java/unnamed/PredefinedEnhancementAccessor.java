/*
 * Function1 that captures a name. invoke casts its argument to a_3 and returns the result of the
 * PredefinedEnhancementInfoKt lambda6 accessor called with that name and the argument.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class PredefinedEnhancementAccessor implements Function1 {

    public final String name;

    public PredefinedEnhancementAccessor(String name) {
        this.name = name;
    }

    @Override
    public Object invoke(Object p) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda6(name,
                (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) p);
    }
}

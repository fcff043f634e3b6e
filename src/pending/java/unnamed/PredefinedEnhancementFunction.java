/*
 * Binds a qualified name for a one-argument function. invoke casts its argument to the nested a_3
 * type and returns the PredefinedEnhancementInfoKt accessor's result for the name and that
 * argument.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class PredefinedEnhancementFunction implements Function1 {
    public final String qualifiedName;

    public PredefinedEnhancementFunction(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    @Override
    public Object invoke(Object p0) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda41(qualifiedName,(
                kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) p0);
    }
}

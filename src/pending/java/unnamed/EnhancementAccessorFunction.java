/*
 * Binds a name so that invoke can pass it to PredefinedEnhancementInfoKt's accessor along with the
 * argument. The argument must be a FunctionEnhancementBuilder, or the cast throws.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.SignatureEnhancementBuilder;

public class EnhancementAccessorFunction implements Function1 {
    public final String name;

    public EnhancementAccessorFunction(String name) {
        this.name = name;
    }

    @Override
    public Object invoke(Object element) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda42(name,
                (SignatureEnhancementBuilder.ClassEnhancementBuilder.FunctionEnhancementBuilder) element);
    }
}

/*
 * A one-argument Kotlin function that captures a package name and a class name. invoke casts its
 * argument to the nested a_3 type and passes it, with both strings, to a lambda accessor in
 * PredefinedEnhancementInfoKt.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class PredefinedEnhancementLambda implements Function1 {
    public final String packageName;
    public final String className;

    public PredefinedEnhancementLambda(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda33(this.packageName, this.className, (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) obj);
    }
}

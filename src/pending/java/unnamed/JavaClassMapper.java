/*
 * Singleton Kotlin function that casts its argument to Class and returns ReflectJavaClass.S
 * applied to it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClass;

public class JavaClassMapper implements Function1 {
    public static final JavaClassMapper INSTANCE = new JavaClassMapper();

    @Override
    public Object invoke(Object value) {
        return ReflectJavaClass.S((Class)value);
    }
}

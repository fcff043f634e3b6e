/*
 * Kotlin Function1 singleton that casts its argument to descriptors.e and returns
 * DescriptorHelper.mapDescriptor's result; any other argument type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ClassDescriptorMapper implements Function1 {
    public static final ClassDescriptorMapper INSTANCE = new ClassDescriptorMapper();

    @Override
    public Object invoke(Object it) {
        return DescriptorHelper.mapDescriptor((kotlin.reflect.jvm.internal.impl.descriptors.e) it);
    }
}

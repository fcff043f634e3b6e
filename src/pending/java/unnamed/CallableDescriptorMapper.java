/*
 * Singleton Kotlin function that casts its argument to CallableMemberDescriptor and returns the
 * result of a reflection-internal helper; any other argument type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public class CallableDescriptorMapper implements Function1 {
    public static final CallableDescriptorMapper INSTANCE = new CallableDescriptorMapper();

    @Override
    public Object invoke(Object value) {
        return kotlin.reflect.jvm.internal.impl.load.java.b.i((CallableMemberDescriptor)value);
    }
}

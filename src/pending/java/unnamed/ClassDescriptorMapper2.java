/*
 * Stateless singleton Function1 that casts its argument to ClassDescriptor and returns the result
 * of DescriptorMapping.mapClassDescriptor for it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ClassDescriptorMapper2 implements Function1 {
    public static final ClassDescriptorMapper2 instance = new ClassDescriptorMapper2();

    @Override
    public java.lang.Object invoke(java.lang.Object p1) {
        return DescriptorMapping.mapClassDescriptor((ClassDescriptor) p1);
    }
}

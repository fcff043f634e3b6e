/*
 * A stateless singleton Function1 that casts its argument to KotlinType3, so any other argument
 * throws ClassCastException, and returns DescriptorRendererImpl.k0 of it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl;

public class DescriptorRenderFunction2 implements Function1 {
    public static final DescriptorRenderFunction2 INSTANCE = new DescriptorRenderFunction2();

    @Override
    public Object invoke(Object p0) {
        return DescriptorRendererImpl.k0((KotlinType3) p0);
    }
}

/*
 * A stateless one-argument Kotlin function, shared as INSTANCE. It casts its argument to
 * renderer.c and returns renderer.b.H of it; any other argument type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class DescriptorRenderFunction implements Function1 {
    public static final DescriptorRenderFunction INSTANCE = new DescriptorRenderFunction();

    public DescriptorRenderFunction() {
    }

    @Override
    public Object invoke(Object argument) {
        return kotlin.reflect.jvm.internal.impl.renderer.b.H((kotlin.reflect.jvm.internal.impl.renderer.c) argument);
    }
}

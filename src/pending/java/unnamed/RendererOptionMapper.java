/*
 * Stateless Function1 shared through INSTANCE; invoke casts its argument to renderer class c and
 * returns renderer.b.F applied to it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class RendererOptionMapper implements Function1 {
    public static final RendererOptionMapper INSTANCE = new RendererOptionMapper();

    @Override
    public Object invoke(Object arg) {
        return kotlin.reflect.jvm.internal.impl.renderer.b.F ((kotlin.reflect.jvm.internal.impl.renderer.c) arg);
    }
}

/*
 * Stateless singleton Function1 that casts its argument and passes it to the static renderer
 * method b.D, returning that result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class DescriptionRenderer implements Function1 {
    public static final DescriptionRenderer instance = new DescriptionRenderer();

    @Override
    public java.lang.Object invoke(java.lang.Object p1) {
        return kotlin.reflect.jvm.internal.impl.renderer.b.D((kotlin.reflect.jvm.internal.impl.renderer.c) p1);
    }
}

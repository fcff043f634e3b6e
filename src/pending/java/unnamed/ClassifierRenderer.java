/*
 * Stateless Function1 singleton: invoke casts its argument to c and returns what b.E gives for it,
 * so any other argument type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ClassifierRenderer implements Function1 {
    public static final ClassifierRenderer INSTANCE = new ClassifierRenderer();

    @Override
    public Object invoke(Object obj) {
        return kotlin.reflect.jvm.internal.impl.renderer.b.E((kotlin.reflect.jvm.internal.impl.renderer.c) obj);
    }
}

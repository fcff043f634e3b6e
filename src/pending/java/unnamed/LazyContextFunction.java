/*
 * Holds a resolver context and an owner, and on invoke passes both to the ContextKt accessor and
 * returns its result, so that work runs only when called.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.ContextKt;

public class LazyContextFunction implements Function0 {
    public final LazyJavaResolverContext context;
    public final ExtraMarker owner;

    public LazyContextFunction(LazyJavaResolverContext context, ExtraMarker owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return ContextKt.accessor$ContextKt$lambda0(context,owner);
    }
}

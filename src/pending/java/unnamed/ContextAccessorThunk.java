/*
 * Defers a call: invoke passes the stored resolver context and parent to ContextKt's accessor and
 * returns its result. It computes again on every call, with no caching.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.ContextKt;

public class ContextAccessorThunk implements Function0 {
    public final ResolverContext context;

    public final DeclarationOwner parent;

    public ContextAccessorThunk(ResolverContext context, DeclarationOwner parent) {
        this.context = context;
        this.parent = parent;
    }

    @Override
    public Object invoke() {
        return ContextKt.accessor$ContextKt$lambda1(context, parent);
    }
}

/*
 * Kotlin Function1 singleton that casts its argument to scopes.c and returns the result of
 * ScopeHelper.mapScope.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ScopeMapper implements Function1 {
    public static final ScopeMapper INSTANCE = new ScopeMapper();

    @Override
    public Object invoke(Object it) {
        return ScopeHelper.mapScope((kotlin.reflect.jvm.internal.impl.resolve.scopes.c) it);
    }
}

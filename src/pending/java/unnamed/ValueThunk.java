/*
 * Defers ScopeHolder.computeValue for the stored owner until invoke, and computes again on every
 * call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ValueThunk implements Function0 {
    public final ScopeHolder owner;

    public ValueThunk(ScopeHolder scopeHolder) {
        this.owner = scopeHolder;
    }

    @Override
    public Object invoke() {
        return ScopeHolder.computeValue(owner);
    }
}

/*
 * A no-argument function that stores a target and an action when constructed, then passes both to
 * one static call on invoke and returns that call's result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class LazyCallbackInvoker implements Function0 {

    public final kotlin.reflect.jvm.internal.r target;
    public final Function0 action;

    public LazyCallbackInvoker(kotlin.reflect.jvm.internal.r target, Function0 action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.r.s(target, action);
    }
}

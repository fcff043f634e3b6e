/*
 * A Function0 that holds one receiver and, on each invoke, returns the result of the static d.I
 * applied to it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ModuleInvoker implements Function0 {
    public final kotlin.reflect.jvm.internal.d receiver;

    public ModuleInvoker(kotlin.reflect.jvm.internal.d receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.d.I(receiver);
    }
}

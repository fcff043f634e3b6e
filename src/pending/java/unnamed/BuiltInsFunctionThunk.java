/*
 * A Function0 that captures a built-in class object and a StorageManager, then passes both to the
 * static c.f on each invoke and returns its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class BuiltInsFunctionThunk implements Function0 {
    public final kotlin.reflect.jvm.internal.impl.builtins.jvm.c builtInClass;
    public final StorageManager context;

    public BuiltInsFunctionThunk(kotlin.reflect.jvm.internal.impl.builtins.jvm.c builtInClass, StorageManager context) {
        this.builtInClass = builtInClass;
        this.context = context;
    }

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.impl.builtins.jvm.c.f(builtInClass, context);
    }
}

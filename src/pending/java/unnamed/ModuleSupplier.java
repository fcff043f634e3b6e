/*
 * Function0 that holds one module object and, on invoke, returns the result of passing it to a
 * static call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ModuleSupplier implements Function0 {
    public final kotlin.reflect.jvm.internal.m module;

    public ModuleSupplier(kotlin.reflect.jvm.internal.m module){
        this.module = module;
    }

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.m.p0(module);
    }
}

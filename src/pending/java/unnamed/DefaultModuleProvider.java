/*
 * A shared singleton no-argument function whose invoke forwards to one static call and returns its
 * result unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class DefaultModuleProvider implements Function0 {

    public static final DefaultModuleProvider INSTANCE = new DefaultModuleProvider();

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.impl.load.kotlin.d.b();
    }
}

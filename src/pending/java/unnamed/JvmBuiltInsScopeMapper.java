/*
 * Wraps a Name as a one-argument function: invoke casts its argument to the type from the
 * resolve.scopes package and passes it with the stored name to JvmBuiltInsCustomizer, returning
 * that result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer;

public class JvmBuiltInsScopeMapper implements Function1 {
    public final Name name;

    public JvmBuiltInsScopeMapper(Name name) {
        this.name = name;
    }

    @Override
    public Object invoke(Object o) {
        return JvmBuiltInsCustomizer.j(this.name, (kotlin.reflect.jvm.internal.impl.resolve.scopes.c) o);
    }
}

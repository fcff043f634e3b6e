/*
 * Wraps a class member scope so that a String argument can be resolved through
 * ClassMemberScope.resolveKey as a one-argument function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class StringKeyFunction implements Function1 {
    public final ClassMemberScope owner;

    public StringKeyFunction(ClassMemberScope owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p0) {
        return ClassMemberScope.resolveKey(owner,(String) p0);
    }
}

/*
 * Shared stateless Function1 that casts its argument to KotlinType3 and returns a static call's
 * result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class TypeConstructorMapper implements Function1 {

    public final static TypeConstructorMapper INSTANCE = new TypeConstructorMapper();

    @Override
    public Object invoke(Object p1) {
        return kotlin.reflect.jvm.internal.impl.types.g.h((KotlinType3) p1);
    }
}

/*
 * Function1 bound to one PrimitiveType; invoke casts its argument to ModuleDescriptor and returns
 * PrimitiveTypeResolver.resolve for that pair, throwing ClassCastException on other arguments.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

public class PrimitiveTypeMapper implements Function1 {
    public final PrimitiveType primitiveType;

    public PrimitiveTypeMapper(PrimitiveType primitiveType) {
        this.primitiveType = primitiveType;
    }

    @Override
    public Object invoke(Object arg) {
        return PrimitiveTypeResolver.resolve (this.primitiveType, (ModuleDescriptor) arg);
    }
}

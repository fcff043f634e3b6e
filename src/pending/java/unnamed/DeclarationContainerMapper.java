/*
 * Stateless Function1 shared through INSTANCE; invoke casts its argument to FunctionDescriptor,
 * throwing ClassCastException otherwise, and returns KDeclarationContainerImpl.o for it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class DeclarationContainerMapper implements Function1 {
    public static final DeclarationContainerMapper INSTANCE = new DeclarationContainerMapper();

    @Override
    public Object invoke(Object arg) {
        return KDeclarationContainerImpl.o ((FunctionDescriptor) arg);
    }
}

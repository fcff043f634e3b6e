/*
 * Function1 bound to a JavaNullabilityStates owner. Each invoke casts the argument to FqName and
 * returns JavaNullabilityStates.lookupState for the owner and that name.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class DescriptorFilterLambda implements Function1 {
    public final JavaNullabilityStates owner;

    public DescriptorFilterLambda(JavaNullabilityStates owner) {
        this.owner = owner;
    }

    @Override
    public java.lang.Object invoke(java.lang.Object p1) {
        return JavaNullabilityStates.lookupState(owner, (FqName) p1);
    }
}

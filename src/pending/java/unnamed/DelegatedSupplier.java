/*
 * Function0 bound to a KotlinOwner; each invoke returns KotlinOwner.computeValue for that owner.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class DelegatedSupplier implements Function0 {
    public final KotlinOwner owner;

    public DelegatedSupplier(KotlinOwner owner) {
        this.owner = owner;
    }

    @Override
    public java.lang.Object invoke() {
        return KotlinOwner.computeValue(owner);
    }
}
